/*
 * Reads and writes a chunked thermal image file whose root is a RIFF-style IRF0 chunk. The root
 * holds, in order, a header, an optional factory LUT, a frame list, a frame index, optional DC
 * image and audio sections, and a list of marker chunks. Open creates one logic-chunk object per
 * section, then either lays out empty sections for a new file (create_init) or reads each section
 * in file order (open_init), and finally checks that every offset and size fits the expected
 * layout. Most accessors delegate to the header, DC or audio chunk, and changing a radiometric
 * parameter rebuilds the temperature LUT from the factory LUT through Planck. Frames are appended
 * only in Create mode and read back one at a time by seeking to their indexed offset, while Flush
 * rewrites every section and then the root, with FileLock serialising the file access.
 */
package IR.ObraLin.ObraLinSDK;

import IR.ObraLin.FrameData;
import IR.ObraLin.FrameDataType;
import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;
import IR.ObraLin.ObraLinSDK.ByteChunk.LISTBinaryChunk;
import IR.ObraLin.ObraLinSDK.ByteChunk.RIFFBinaryChunk;
import IR.ObraLin.ObraLinSDK.LGChunk.AudioLogicChunk;
import IR.ObraLin.ObraLinSDK.LGChunk.ChunkIndex;
import IR.ObraLin.ObraLinSDK.LGChunk.ChunkIndexLogicChunk;
import IR.ObraLin.ObraLinSDK.LGChunk.ChunkUtil;
import IR.ObraLin.ObraLinSDK.LGChunk.DCLogicChunk;
import IR.ObraLin.ObraLinSDK.LGChunk.ELUTLogicChunk;
import IR.ObraLin.ObraLinSDK.LGChunk.FrameLogicChunk;
import IR.ObraLin.ObraLinSDK.LGChunk.FrameLogicData;
import IR.ObraLin.ObraLinSDK.LGChunk.FramesLogicChunk;
import IR.ObraLin.ObraLinSDK.LGChunk.HeaderLogicChunk;
import IR.ObraLin.ObraLinSDK.LGChunk.InfoLogicChunk;
import IR.ObraLin.ObraLinSDK.LGChunk.LogicChunk;
import IR.ObraLin.ObraLinSDK.LGChunk.MultipleFrameLogicChunk;
import IR.ObraLin.ObraLinSDK.MarkerChunk.MarkerChunk;
import IR.ObraLin.ObraLinSDK.MarkerChunk.PolylineMarkerChunk;
import IR.ObraLin.ObraLinSDK.MarkerChunk.RectangleMarkerChunk;
import IR.ObraLin.ObraLinSDK.MarkerChunk.SpotMarkerChunk;
import IR.ObraLin.ImageMode;
import IR.ObraLin.IsothermItem;
import IR.ObraLin.Marker.LineMarker;
import IR.ObraLin.Marker.Marker;
import IR.ObraLin.Marker.RectangleMarker;
import IR.ObraLin.Marker.SpotMarker;
import IR.ObraLin.PInPObject;
import IR.Rensabex.Planck;

import android.graphics.RectF;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;
import com.Torrebex.SeekOrigin;
import com.ixbeza.util.RemoteLog;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ObraLinSDK extends LogicChunk
{
	/**
	 * Four-character codes of the section types; the DW_ constants below pack each one into an int
	 * id that the reading code hands to the chunk it expects.
	 */
	public static final String IRF04CC = "IRF0";//RIFF Header
	public static final String IRFH4CC = "IRFH";//File Header
	public static final String ELUT4CC = "ELUT";//LUT
	public static final String DATL4CC = "DATL";//<Frame1_DATC><Frame2_DATC><Frame3_DATC>......
	public static final String DATC4CC = "DATC";//Frame
	public static final String IDXC4CC = "IDXC";//Frame Index
	public static final String DCDT4CC = "DCDT";//DC images
	public static final String AUDI4CC = "AUDI";//SoundData
	public static final String INFL4CC = "INFL";//<MARK><MARK>......
	public static final String RECT4CC = "RECT";//MarkRect
	public static final String ELLI4CC = "ELLI";//MarkElli
	public static final String POLY4CC = "POLY";//MarkPoly
    public static final String SPOT4CC = "SPOT";//MarkSpot
	public static final String PYGN4CC = "PYGN";//Polygon
	
	/**
	 * Packed ids computed once at class load; OnFromChunk compares DW_IRF0 with the root's type
	 * id, and open_init and GetFrameLogicChunk build each chunk with the id of the section they
	 * read.
	 */
	public static final int DW_IRF0 = BinaryChunk.ToFourCC(IRF04CC);
	public static final int DW_IRFH = BinaryChunk.ToFourCC(IRFH4CC);
	public static final int DW_ELUT = BinaryChunk.ToFourCC(ELUT4CC);
	public static final int DW_DATL = BinaryChunk.ToFourCC(DATL4CC);
	public static final int DW_DATC = BinaryChunk.ToFourCC(DATC4CC);
	public static final int DW_IDXC = BinaryChunk.ToFourCC(IDXC4CC);	
	public static final int DW_DCDT = BinaryChunk.ToFourCC(DCDT4CC);
	public static final int DW_AUDI = BinaryChunk.ToFourCC(AUDI4CC);
	public static final int DW_INFL = BinaryChunk.ToFourCC(INFL4CC);	
	public static final int DW_RECT = BinaryChunk.ToFourCC(RECT4CC);	
	public static final int DW_ELLI = BinaryChunk.ToFourCC(ELLI4CC);	
	public static final int DW_POLY = BinaryChunk.ToFourCC(POLY4CC);	
    public static final int DW_SPOT = BinaryChunk.ToFourCC(SPOT4CC);
	public static final int DW_PYGN = BinaryChunk.ToFourCC(PYGN4CC);
    
    /**
     * Root version written for a new file in LUT create mode; create_init also uses it to size
     * every chunk header while laying out a new file.
     */
    public static final int VERSION = 10;

    /**
     * Set by Open: Create lays sections out fresh and allows appending frames, Open reads sections
     * from the file. Close resets it to Create.
     */
    private FileMode fileMode;
    
	/**
	 * Monitor shared by frame reads, both AddFrame overloads, Flush and Close, so a seek followed
	 * by a read or write is never interleaved with another of these.
	 */
	protected Object FileLock = new Object();
	/**
	 * Closed and cleared by Close; open_init also clears it after closing the reader it got from
	 * GetReader.
	 */
	protected BinaryReader Reader;
	protected BinaryWriter Writer;

	private String _Name;
	/**
	 * Chosen at construction; in Create mode it decides whether an ELUT section is laid out and
	 * which root version OnToChunk writes. Close resets it to LUT.
	 */
	private FileCreateMode _FileCreateMode;
	
	public FileMode getFileMode() {
		return fileMode;
	}

	/*****************名前*******************/
	public String get_Name() {
		return _Name;
	}
    protected void set_Name(String value) {
        _Name = value;
    }

    /*****************カメラ情報*******************/
    public String getCameraName() {
		return _HeadLogicChunk.get_CameraName();
	}
	public void setCameraName(String value) {
		_HeadLogicChunk.set_CameraName(value);
	}

    public String getSeriesNo() {
		return _HeadLogicChunk.get_SeriesNo();
	}
	public void setSeriesNo(String value) {
		_HeadLogicChunk.set_SeriesNo(value);
	}
    public String getPalName(){
        return _HeadLogicChunk.get_PalName();
    }
    public void setPalName( String value){
        _HeadLogicChunk.set_PalName(value);
    }

  /************撮影パラメータ**************/
    
    public float get_Emissivity() {
        return _HeadLogicChunk.get_Emissivity();
    }
    /**
     * Every radiometric setter follows this pattern: the LUT is rebuilt only when the value
     * changes by exact float comparison, so a NaN argument always counts as a change. In Create
     * mode UpdateLUT returns at once and only the header value changes.
     */
    public void set_Emissivity(float value) {
    	if  (get_Emissivity() != value){
            _HeadLogicChunk.set_Emissivity(value);
            UpdateLUT();
        }
    }

    public float get_ExternalOpticsTemperature() {
        return _HeadLogicChunk.get_ExternalOpticsTemperature();
    }
    public void set_ExternalOpticsTemperature(float value) {
    	if (get_ExternalOpticsTemperature()!=value){
            _HeadLogicChunk.set_ExternalOpticsTemperature(value);
            UpdateLUT();
        }
    }
    
    public float get_ReflectedTemperature(){
    	return _HeadLogicChunk.get_ReflectedTemperature();
    }
    public void set_ReflectedTemperature(float value) {
    	if (get_ReflectedTemperature() != value){
            _HeadLogicChunk.set_ReflectedTemperature(value);
            UpdateLUT();
        }
    }
    
    public float get_AtmosphericTemperature() {
        return _HeadLogicChunk.get_AtmosphericTemperature();
    }
    public void set_AtmosphericTemperature(float value) {
    	if (get_AtmosphericTemperature() != value){
            _HeadLogicChunk.set_AtmosphericTemperature(value);
            UpdateLUT();
        }
    }
    
    public float get_Distance() {
        return _HeadLogicChunk.get_Distance();
    }
    public void set_Distance(float value) {
    	if (get_Distance() != value){
            _HeadLogicChunk.set_Distance(value);
            UpdateLUT();
        }
    }
    
    public float get_RelativeHumidity() {
        return _HeadLogicChunk.get_RelativeHumidity();
    }
    public void set_RelativeHumidity(float value) {
    	if (get_RelativeHumidity() != value){
            _HeadLogicChunk.set_RelativeHumidity(value);
            UpdateLUT();
        }
    }
    
    public float get_ExternalOpticsTransmission(){
    	return _HeadLogicChunk.get_ExternalOpticsTransmission();
    }
    public void set_ExternalOpticsTransmission(float value) {
    	if (get_ExternalOpticsTransmission() != value){
            _HeadLogicChunk.set_ExternalOpticsTransmission(value);
            UpdateLUT();
        }
    }
    

    /**
     * Scale and isotherm settings are stored on the header only; unlike the radiometric setters
     * they never trigger UpdateLUT.
     */
    public int get_ScaleMode(){
    	return _HeadLogicChunk.get_ScaleMode();
    }
    public void set_ScaleMode(int value){
        _HeadLogicChunk.set_ScaleMode(value);
    }
    public float get_ScaleMax(){
        return _HeadLogicChunk.get_ScaleMax();
    }
    public void set_ScaleMax(float value) {
       _HeadLogicChunk.set_ScaleMax(value);
    }
    public float get_ScaleMin(){
        return _HeadLogicChunk.get_ScaleMin();
    }
    public void set_ScaleMin(float value) {
        _HeadLogicChunk.set_ScaleMin(value);
    }
    
    public  IsothermItem get_IsothermItem1(){
    	return _HeadLogicChunk.get_IsothermItem1();
    }
    public void set_IsothermItem1( IsothermItem value){
       _HeadLogicChunk.set_IsothermItem1(value);
    }
    public  IsothermItem get_IsothermItem2(){
        return _HeadLogicChunk.get_IsothermItem2();
    }
    public void set_IsothermItem2( IsothermItem value){
       _HeadLogicChunk.set_IsothermItem2(value);
    }
    public  IsothermItem get_IsothermItem3(){
        return _HeadLogicChunk.get_IsothermItem3();
    }
    public void set_IsothermItem3( IsothermItem value){
       _HeadLogicChunk.set_IsothermItem3(value);
    }
  /*********************時間情報******************************/
    public Date getStartTime() {
        // For files whose header version is below 5, open_init overwrites the start and stop times
        // with the dates of the first and last frames.
        return _HeadLogicChunk.get_StartTime();
    }
    public void setStartTime(Date value){
    	_HeadLogicChunk.set_StartTime( value);
    }
    
    public Date getStopTime() {
        return _HeadLogicChunk.get_StopTime();
    }
    public void setStopTime(Date value){
        _HeadLogicChunk.set_StopTime( value);
    }

       /*************GPS*********************/
    public double getLongitude(){
        return _HeadLogicChunk.get_Longitude();
    }
    public void setLongitude( double value){
        _HeadLogicChunk.set_Longitude(value);
    }

    public double getLatitude(){
        return _HeadLogicChunk.get_Latitude();
    }
    public void setLatitude( double value){
        _HeadLogicChunk.set_Latitude(value);
    }

    public String getQRCode(){
        return _HeadLogicChunk.get_QRCode();
    }
    public void setQRCode( String value){
        _HeadLogicChunk.set_QRCode( value);
    }

    public String getAnnotation(){
    	return _HeadLogicChunk.get_Annotation();
    }
    public void setAnnotation( String value){
         _HeadLogicChunk.set_Annotation(value);
    }
/******************音声ComentData**************/
    public byte[] getAudio(){
    	// Returns whatever the audio chunk holds; Flush writes that chunk only when the root
    	// version is 3 or more.
    	return  _AudioLogicChunk.getData();
    }
    public void setAudio( byte[] value){
         _AudioLogicChunk.setData(value);
    }
    
 /******************画像処理情報****************/
    public ImageMode getImageMode(){
        // Maps the stored code 1, 2 or 3 to IRImage, DCImage or PictureInPicture; any other code,
        // such as 0, falls back to IRImage.
        ImageMode ret=ImageMode.IRImage;
        switch(_DCLogicChunk.get_ImageMode()){
            case 1:
                ret=ImageMode.IRImage;
                break;
            case 2:
                ret=ImageMode.DCImage;
                break;
            case 3:
                ret=ImageMode.PictureInPicture;
                break;
        }
        return ret;
    }
    
    public void setImageMode( ImageMode value){
        // Writes 1, 2 or 3 for the three modes, the inverse of getImageMode, so a mode set here
        // reads back unchanged.
        int ret=1;
        switch(value){
            case IRImage:
                ret=1;
                break;
            case DCImage:
                ret=2;
                break;
            case PictureInPicture:
                ret=3;
                break;
        }
        _DCLogicChunk.set_ImageMode( ret);
    }

     public PInPObject getPInPObject(){
        // Builds a new object on each call; the DC chunk stores the picture-in-picture area as
        // RectF edges, so width and height come from RectF.width() and height().
        PInPObject value=new PInPObject();
        value.dcImageData=_DCLogicChunk.get_DCStream();
        value.ir_location_x=_DCLogicChunk.get_PInPRectangleF().left;
        value.ir_location_y=_DCLogicChunk.get_PInPRectangleF().top;
        value.ir_view_width=_DCLogicChunk.get_PInPRectangleF().width();
        value.ir_view_height=_DCLogicChunk.get_PInPRectangleF().height();
        value.isothermItem=_DCLogicChunk.get_Threshold();
        value.ir_transparency=_DCLogicChunk.get_Transparency();
        value.dc_embed=_DCLogicChunk.get_DCImageEmbed();
        return value;
    }    

    public void setPInPObject( PInPObject value){
    	// A null argument leaves the DC chunk unchanged.
    	if (value != null){
            _DCLogicChunk.set_DCStream(value.dcImageData);
            // Converts position plus size to the edges RectF needs: x=10, y=20, width=100,
            // height=50 gives RectF(10, 20, 110, 70).
            float left=value.ir_location_x;
            float top=value.ir_location_y;
            float right=value.ir_location_x+value.ir_view_width;
            float bottom=value.ir_location_y+value.ir_view_height;
            RectF rect=new RectF(left,top,right,bottom);
            _DCLogicChunk.set_PInPRectangleF( rect);
            _DCLogicChunk.set_Threshold(value.isothermItem);
            _DCLogicChunk.set_Transparency(value.ir_transparency);
            _DCLogicChunk.set_DCImageEmbed(value.dc_embed);
    	}
    }
    
////////////////////////////////////////////////////////////////////////////////
	public int get_FrameCount() {
		// Before Open, or after Close, there is no frames chunk and the count is 0.
		if (_FramesLogicChunk != null) {
			return _FramesLogicChunk.size();
		}
		return 0;
	}

    private int _FrameIndex;
    public int get_FrameIndex() {
        return _FrameIndex;
    }
    /**
     * Clamps into 0..count-1: with 10 frames, 12 becomes 9 and -3 becomes 0. The upper test runs
     * first, so with no frames any value of 0 or more stores -1.
     */
    public void set_FrameIndex(int value) {
        if (value >= get_FrameCount()) {
            _FrameIndex = get_FrameCount() - 1;
        } else if (value < 0) {
            _FrameIndex = 0;
        } else {
            _FrameIndex = value;
        }
    }
/////////////////////////////////////////////////////////////////////////////////

	public static final int LUT_SIZE = 65536;

	/**
	 * Current raw-to-temperature table; it starts as the identity, is replaced wholesale by
	 * UpdateLUT, and GetLUT hands out copies of it.
	 */
	private float[] _LUT;// TemperatureLookupTable
	private ELUTLogicChunk _ELUTLogicChunk;
	private FramesLogicChunk _FramesLogicChunk;
	private ChunkIndexLogicChunk _ChunkIndexLogicChunk;
    private DCLogicChunk _DCLogicChunk;
    private AudioLogicChunk _AudioLogicChunk;
	private InfoLogicChunk _InfoLogicChunk;

	private HeaderLogicChunk _HeadLogicChunk;
    /**
     * Cleared by Open and Close; Flush clears it on entry and sets it again only after every chunk
     * has been written.
     */
    protected boolean _Modified;

    /**
     * The initial table maps each raw value to itself, so 1234 gives 1234.0f; in Create mode it
     * stays this way because UpdateLUT returns early. The section chunks are created later, by
     * Open.
     */
    public ObraLinSDK(FileCreateMode mode){
        _FileCreateMode = mode;
        _LUT = new float[LUT_SIZE];
        for (int i = 0; i < LUT_SIZE; i++) {
            _LUT[i] = i;
        }
    }
    
    @Override
    protected void OnFromChunk(BinaryChunk chunk) throws Exception{
		// A failed cast and a wrong type id are caught by the same handler, so both surface as
		// "Invalid Chunk Type".
		try{
			RIFFBinaryChunk riffchunk = (RIFFBinaryChunk) chunk;
			if (riffchunk.get_TypeId() != DW_IRF0) {
				throw new Exception("Inconsistent ID");
			}
		} catch (Exception e) {
			throw new Exception("Invalid Chunk Type");
		}
    }

	@Override
	protected BinaryChunk OnToChunk() throws Exception {
		// Root version: a new file writes 1 in Temperature mode and VERSION in LUT mode; an opened
		// file keeps the version it was read with.
		set_ToID(DW_IRF0);
        if (fileMode == FileMode.Create) {
            switch (_FileCreateMode) {
                case Temperature:
                    set_ToVersion(1);
                    break;
                case LUT:
                    set_ToVersion(ObraLinSDK.VERSION);
                    break;
            }
        } else {
            set_ToVersion(get_FromVersion());
        }
        // Root size is the sum of its sections plus the 4 bytes that sit between the root header
        // and the first section. Version 3 and up counts all seven sections, version 2 leaves out
        // DC and audio, and lower versions leave out the ELUT; ConsistencyValidation adds the same
        // 4 when it checks this size.
        if (get_ToVersion() >= 3) {
            set_ToSize(ChunkUtil.getChunkSize(new LogicChunk[] { _HeadLogicChunk,
                    _ELUTLogicChunk,
                    _FramesLogicChunk,
                    _ChunkIndexLogicChunk,
                    _DCLogicChunk,
                    _AudioLogicChunk,
                    _InfoLogicChunk})+4);
        } else if (get_ToVersion() >= 2) {
			set_ToSize(ChunkUtil.getChunkSize(new LogicChunk[] { _HeadLogicChunk,
					_ELUTLogicChunk,
					_FramesLogicChunk,
                    _ChunkIndexLogicChunk,
                    _InfoLogicChunk})+4);
		} else {
			set_ToSize(ChunkUtil.getChunkSize(new LogicChunk[] { _HeadLogicChunk,
					_FramesLogicChunk,
					_ChunkIndexLogicChunk,
                    _DCLogicChunk,
                    _AudioLogicChunk,
                    _InfoLogicChunk})+4);
		}
        return new RIFFBinaryChunk(get_ToVersion(), get_ToSize(),
                get_ToID());
	}

	private void create_init() throws Exception {
		// Lays out a new file back to back from offset 0: the header section starts after the root
		// header and its 4 extra bytes, and each later section starts at the previous offset plus
		// one chunk header plus the previous size. Each section's ToChunk runs before its ToSize
		// is used for the next offset, so this order must be kept.
		this.set_ToOffset(0);
		_HeadLogicChunk.set_ToOffset(get_ToOffset() + 4
				+ BinaryChunk.get_HeaderSize(ObraLinSDK.VERSION));
		_HeadLogicChunk.ToChunk();

        // Temperature mode lays out no ELUT, so frames follow the header directly; LUT mode places
        // the ELUT between them.
        switch (_FileCreateMode) {
            case Temperature:
                _FramesLogicChunk
                        .set_ToOffset(_HeadLogicChunk.get_ToOffset()
                                + BinaryChunk
                                .get_HeaderSize(ObraLinSDK.VERSION)
                                + _HeadLogicChunk.get_ToSize());
                _FramesLogicChunk.ToChunk();
                break;
            case LUT:
                _ELUTLogicChunk.set_ToOffset(_HeadLogicChunk.get_ToOffset()
                        + BinaryChunk.get_HeaderSize(ObraLinSDK.VERSION)
                        + _HeadLogicChunk.get_ToSize());
                _ELUTLogicChunk.ToChunk();
                _FramesLogicChunk.set_ToOffset(_ELUTLogicChunk.get_ToOffset()
                        + BinaryChunk.get_HeaderSize(ObraLinSDK.VERSION)
                        + _ELUTLogicChunk.get_ToSize());
                _FramesLogicChunk.ToChunk();
                break;
        }

        _ChunkIndexLogicChunk.set_ToOffset(_FramesLogicChunk.get_ToOffset()
                + BinaryChunk.get_HeaderSize(ObraLinSDK.VERSION)
                + _FramesLogicChunk.get_ToSize());
        _ChunkIndexLogicChunk.ToChunk();

        _DCLogicChunk.set_ToOffset(_ChunkIndexLogicChunk.get_ToOffset()
                + BinaryChunk.get_HeaderSize(ObraLinSDK.VERSION)
                + _ChunkIndexLogicChunk.get_ToSize());
        _DCLogicChunk.ToChunk();

        _AudioLogicChunk.set_ToOffset(_DCLogicChunk.get_ToOffset()
                + BinaryChunk.get_HeaderSize(ObraLinSDK.VERSION)
                + _DCLogicChunk.get_ToSize());
        _AudioLogicChunk.ToChunk();

        _InfoLogicChunk.set_ToOffset(_AudioLogicChunk.get_ToOffset()
                + BinaryChunk.get_HeaderSize(ObraLinSDK.VERSION)
                + _AudioLogicChunk.get_ToSize());
        _InfoLogicChunk.ToChunk();

		// The root chunk is built last so that its size covers every section already laid out.
		ToChunk();
	}

	private void open_init() throws Exception {
		BinaryReader reader = GetReader();
		if (reader != null) {
			// IRF0
			RIFFBinaryChunk irf0Chunk = new RIFFBinaryChunk(DW_IRF0);
			// Sections are read in file order, each from where the previous one ended; for the
			// root only its header is read, since its body is the sections themselves.
			irf0Chunk.ReadHeader(reader);
			FromChunk(irf0Chunk);

			// IRFH
			BinaryChunk irfhChunk = new BinaryChunk(DW_IRFH);
			irfhChunk.Read(reader);
			_HeadLogicChunk.FromChunk(irfhChunk);

			// ELUT
            if(get_FromVersion()>=2) {
                BinaryChunk elutChunk = new BinaryChunk(DW_ELUT);
                elutChunk.Read(reader);
                _ELUTLogicChunk.FromChunk(elutChunk);
            }
			// DATL
			LISTBinaryChunk datlChunk = new LISTBinaryChunk(DW_DATL);
			// Only the DATL list header is read; the reader then seeks past the whole frame list,
			// so frame bodies stay in the file and are fetched later by GetFrameLogicChunk.
			datlChunk.ReadHeader(reader);
			_FramesLogicChunk.FromChunk(datlChunk);

			reader.Seek(_FramesLogicChunk.get_ToOffset()
					+ BinaryChunk.get_HeaderSize(_FramesLogicChunk
							.get_ToVersion())
					+ _FramesLogicChunk.get_ToSize(), SeekOrigin.Begin);
			// The frame index drives the frame list: one FrameLogicChunk is built per index entry
			// from its offset and size, so after this loop the frame count equals the index size.
			BinaryChunk idxcChunk = new BinaryChunk(DW_IDXC);
			idxcChunk.Read(reader);
			_ChunkIndexLogicChunk.FromChunk(idxcChunk);
			for (int i = 0; i < _ChunkIndexLogicChunk.size(); i++) {
				FrameLogicChunk frameLogicChunk = new FrameLogicChunk(
						_ChunkIndexLogicChunk.getObject(i).Offset,
						_ChunkIndexLogicChunk.getObject(i).Size);
				_FramesLogicChunk.Add(frameLogicChunk);
			}
			_FramesLogicChunk.set_IsSynchronized(true);

            // DC image and audio sections are present only from version 3.
            if(get_FromVersion()>=3){
                // DCDT
                BinaryChunk dcdtChunk = new BinaryChunk(DW_DCDT);
                dcdtChunk.Read(reader);
                _DCLogicChunk.FromChunk(dcdtChunk);
                //AUDI
                BinaryChunk audiChunk = new BinaryChunk(DW_AUDI);
                audiChunk.Read(reader);
                _AudioLogicChunk.FromChunk(audiChunk);
            }

			// INFL
			LISTBinaryChunk inflChunk = new LISTBinaryChunk(DW_INFL);
			inflChunk.Read(reader);
			_InfoLogicChunk.FromChunk(inflChunk);

			// The temperature LUT is built only here, after the header and ELUT have been read,
			// because it uses values from both.
			UpdateLUT();

			// For header versions below 5 the start and stop times are replaced by the dates of
			// the first and last frames, which reads both of those frames from the file.
			if (_HeadLogicChunk.get_FromVersion() < 5) {
				FrameData newfd = GetADFrame(0);
				_HeadLogicChunk.set_StartTime(newfd.date);

				newfd = GetADFrame(get_FrameCount() - 1);
				_HeadLogicChunk.set_StopTime(newfd.date);
			}
		}
		// reader.Close() runs outside the null test, so a null reader fails here rather than being
		// skipped. The closed reader is dropped, so the next read opens the file again.
		reader.Close();
		Reader = null;
	}

    public boolean Open(String filePath, FileMode mode) throws Exception
    {
        // Each call starts from fresh section objects, so nothing from an earlier file carries
        // over.
        fileMode = mode;
        _Modified = false;
        // The file path is kept as the name; Close resets it to an empty string.
        set_Name(filePath);

        _HeadLogicChunk = new HeaderLogicChunk(this);
		_ELUTLogicChunk = new ELUTLogicChunk(this);
		_FramesLogicChunk = new FramesLogicChunk(this);
		_ChunkIndexLogicChunk = new ChunkIndexLogicChunk(this);
        _DCLogicChunk = new DCLogicChunk(this);
        _AudioLogicChunk=new AudioLogicChunk(this);
		_InfoLogicChunk = new InfoLogicChunk(this);

        switch (mode)
        {
            case Create:
                create_init();
                break;
            case Open:
                open_init();
                break;
        }
        // Runs in both modes; any layout mismatch makes Open throw, and otherwise Open returns
        // true.
        ConsistencyValidation();
        return true;
    }

	private void UpdateLUT() {
        // In Create mode the table is never rebuilt, so it keeps the constructor's identity
        // values.
        if( this.fileMode == FileMode.Create)
            return;

		// The factory table's first and last entries act as floor and ceiling; the code finds
		// where the table starts and stops rising, converts only that range, then flattens
		// everything outside it. In a 6-entry picture with values 5,5,5,7,9,9: min 5, max 9, zero
		// 2, full 4; after conversion entries 0 and 1 copy entry 2 and entry 5 copies entry 4.
		float[] lut = GetFactoryLUT();

		float min = lut[0];
		float max = lut[LUT_SIZE - 1];

		// first index of the rising range; LUT_SIZE when none is found
		int zero = LUT_SIZE;
		for (int i = 0; i < lut.length; i++) {
			if (min < lut[i]) {
				zero = i - 1;
				break;
			}
		}
		// last index of the rising range; 0 when none is found
		int full = 0;
		for (int i = LUT_SIZE - 1; i >= 0; i--) {
			if (lut[i] < max) {
				// full is the first index holding the maximum, one after the last smaller value;
				// for a table rising across all 65536 entries this gives 65535.
				full = i + 1;
				break;
			}
		}

		// Converts lut itself between indices zero and full, since no result is assigned; the
		// seven parameters are read from the header at this moment, which is why each setter
		// stores its value before calling UpdateLUT.
		Planck.CalculateFromFactoryLUT(get_Emissivity(),
				get_ReflectedTemperature(), get_AtmosphericTemperature(),
				get_Distance(), get_RelativeHumidity(),
				get_ExternalOpticsTransmission(),
				get_ExternalOpticsTemperature(), lut, zero, full);

		for (int i = 0; i < zero; i++) {
			lut[i] = lut[zero];
		}
		for (int i = full + 1; i < LUT_SIZE; i++) {
			lut[i] = lut[full];
		}
		// The rebuilt table replaces _LUT outright rather than being copied into it.
		_LUT = lut;
	}

	public float[] GetFactoryLUT() {
		return _ELUTLogicChunk.get_LUT();
	}

	public float[] GetLUT() {
		// Callers get a copy, so changing it never alters the table this object uses.
		return _LUT.clone();
	}

	public void SetFactoryLUT(float[] value) {
		_ELUTLogicChunk.set_LUT(value);
	}

	public int GetWidth() {
		return _HeadLogicChunk.get_Width();
	}

    /**
     * Dimensions can be set only while creating a file; in any other mode an
     * InvalidParameterException is thrown.
     */
    public void SetWidth(int width) throws Exception{
        if( this.fileMode != FileMode.Create){
            throw new InvalidParameterException();
        }
		_HeadLogicChunk.set_Width(width);
	}

	public int GetHeight() {
		return _HeadLogicChunk.get_Height();
	}

    public void SetHeight(int height){
		if( this.fileMode != FileMode.Create){
            throw new InvalidParameterException();
        }
		_HeadLogicChunk.set_Height(height);
	}

	private FrameLogicChunk GetFrameLogicChunk(int index) throws Exception {
		// Holding FileLock keeps the seek and the read together. An index outside 0..size-1 yields
		// null rather than an exception.
		synchronized (FileLock) {
			if (index < 0
					|| index >= _FramesLogicChunk.size()) {
				return null;
			}
			BinaryReader reader = GetReader();
			FrameLogicChunk datcChunk = new FrameLogicChunk();

			// Seeks to the offset recorded for this frame, which came from the index when opened
			// or from AddFrame when created, and reads a DATC chunk there.
			reader.Seek(_FramesLogicChunk.getObject(index)
					.get_FromOffset(), SeekOrigin.Begin);
			BinaryChunk dc = new BinaryChunk(DW_DATC);
			dc.Read(reader);
			datcChunk.FromChunk(dc);

			// The chunk read must report the same offset and size as the frame list entry; any
			// difference means the index and the frame data disagree.
			if (datcChunk.get_FromOffset() != _FramesLogicChunk.getObject(
					index).get_FromOffset()
					|| datcChunk.get_FromSize() != _FramesLogicChunk
							.getObject(index).get_FromSize()) {
				throw new Exception("Corrupt Frame data");
			}
			return datcChunk;
		}
	}

	public FrameData GetADFrame() throws Exception {
        return GetADFrame( get_FrameIndex());
	}

	public FrameData GetADFrame(int index) throws Exception {
		FrameLogicChunk datcChunk = GetFrameLogicChunk(index);
		// Any failure while reading the values, including the null chunk returned for an
		// out-of-range index, is reported as InvalidParameterException and the original cause is
		// dropped.
		try {
			int[][] array = (int[][]) datcChunk.get_Values();
			return new FrameData(FrameDataType.AD, array, index,
                    datcChunk.get_DateTime());
		} catch (Exception e) {
			throw new InvalidParameterException();
		}
	}

    /**
     * Writes a batch of frames as one MultipleFrameLogicChunk at the end of the frame list, then
     * registers each of its sub-chunks in both the frame list and the index. A null list writes an
     * empty batch.
     */
    public void AddFrame( List<FrameData> values) throws Exception{
        synchronized (FileLock) {
            switch (fileMode) {
                case Create: {
                    BinaryWriter writer = this.GetWriter();
                    // The first frame starts after the DATL list header and its 4-byte list type;
                    // later frames start right after the previous frame's header and data.
                    long offset = _FramesLogicChunk.get_ToOffset() + 4
                            + BinaryChunk.get_HeaderSize(_FramesLogicChunk
                            .get_ToVersion());
                    if (_FramesLogicChunk.size() > 0) {
                        FrameLogicChunk previous = _FramesLogicChunk
                                .getObject(_FramesLogicChunk.size() - 1);
                        // previousIndex
                        offset = previous.get_ToOffset() + previous.get_ToSize()
                                + BinaryChunk.get_HeaderSize(previous.get_ToVersion());
                    }
                    List<FrameLogicData> list=new ArrayList<FrameLogicData>();
                    if( values!=null) {
                        for (int i = 0; i < values.size(); i++) {
                            FrameData data = values.get(i);
                            list.add(new FrameLogicData(data.getValues(), data.date));
                        }
                    }
                    MultipleFrameLogicChunk  multiple=new MultipleFrameLogicChunk(list);
                    multiple.set_ToOffset(offset);
                    BinaryChunk chunk=multiple.ToChunk();
                    writer.Seek(multiple.get_ToOffset(), SeekOrigin.Begin);
                    chunk.Write(writer);
                    // The index records each sub-chunk's own offset and size as the batch assigned
                    // them, not the batch as a whole.
                    List<FrameLogicChunk> subChunkList=multiple.getFrameLogicChunkList();
                    for(int i=0;i<subChunkList.size();i++){
                        FrameLogicChunk  frameLogicChunk=subChunkList.get(i);
                        _FramesLogicChunk.Add(frameLogicChunk);
                        _ChunkIndexLogicChunk.Add(new ChunkIndex(frameLogicChunk.get_ToOffset(), frameLogicChunk.get_ToSize()));
                    }
                    // The frame list and index grow in step; unequal sizes mean they have drifted
                    // apart.
                    if (_FramesLogicChunk.size() != _ChunkIndexLogicChunk.size()) {
                        throw new Exception("Corrupt Data");
                    }
                    break;
                }
                // Appending is refused for opened files.
                default: {
                    throw new Exception(
                            "This method is not available except Create Mode");
                }
            }
        }
    }

	public void AddFrame(FrameData value) throws Exception {
		synchronized (FileLock) {
			switch (fileMode) {
                case Create: {
					BinaryWriter writer = this.GetWriter();
					long offset = _FramesLogicChunk.get_ToOffset() + 4
							+ BinaryChunk.get_HeaderSize(_FramesLogicChunk
									.get_ToVersion());
					if (_FramesLogicChunk.size() > 0) {
						FrameLogicChunk previous = _FramesLogicChunk
								.getObject(_FramesLogicChunk.size() - 1);
						// previousIndex
						offset = previous.get_ToOffset() + previous.get_ToSize()
								+ BinaryChunk.get_HeaderSize(previous.get_ToVersion());
					}
					FrameLogicChunk frameLogicChunk = new FrameLogicChunk(
							value.getValues(), value.date);
					frameLogicChunk.set_ToOffset(offset);
					// The offset is set before ToChunk so the chunk records where it lives; the
					// writer then seeks there and writes.
					BinaryChunk datcChunk = frameLogicChunk.ToChunk();
					writer.Seek(frameLogicChunk.get_ToOffset(), SeekOrigin.Begin);
					try {
						datcChunk.Write(writer);
					} catch( Exception e){
                        RemoteLog.OutPut("ObraLinSDK", "AddFrame error");
                        throw new Exception("add frame write error.");
                    }
					// After a successful write both the serialized data and the pixel values are
					// dropped, so the frame's contents are read back from the file through
					// GetFrameLogicChunk when needed.
					datcChunk.set_Data(null);

					frameLogicChunk.set_IsSynchronized(true);
					frameLogicChunk.set_Values(null);
					_FramesLogicChunk.Add(frameLogicChunk);
					_ChunkIndexLogicChunk.Add(new ChunkIndex(frameLogicChunk
							.get_ToOffset(), frameLogicChunk.get_ToSize()));
					if (_FramesLogicChunk.size() != _ChunkIndexLogicChunk.size()) {
						throw new Exception("Corrupt Data");
					}
					break;
				}
				default: {
					throw new Exception(
							"This method is not available except Create Mode");
				}
			}
		}
	}

	private void ConsistencyValidation() throws Exception {
		// Recomputes the expected layout from offset 0 and checks every section offset against the
		// running position logicNext, while v1FileSize sums the root's payload for comparison with
		// the root size. With every header of size H, the header section must sit at 4+H, and a
		// header section of size S puts the next section at 4+2H+S.
		long logicNext = 0;
		long offset = 0;
        long v1FileSize=0;
		// IRF0
		if (get_ToVersion() < 2) {
			throw new Exception("No Support Version");
		}
		if (_FramesLogicChunk.size() != _ChunkIndexLogicChunk.size()) {
			throw new Exception("Corrupt Frame Count");
		}

		if (get_ToOffset() != offset) {
			throw new Exception("Corrupt Data");
		}
		logicNext = 4 + BinaryChunk.get_HeaderSize(get_ToVersion());
		if (_HeadLogicChunk.get_ToOffset() != logicNext) {
			throw new Exception("Corrupt Data");
		}
        v1FileSize+=BinaryChunk.get_HeaderSize(_HeadLogicChunk.get_ToVersion())
                + _HeadLogicChunk.get_ToSize();
        v1FileSize+=4;
		logicNext += BinaryChunk.get_HeaderSize(_HeadLogicChunk.get_ToVersion())
				+ _HeadLogicChunk.get_ToSize();
        if( get_ToVersion()>=2) {
            if (_ELUTLogicChunk.get_ToOffset() != logicNext) {
                throw new Exception("Corrupt Data");
            }
            v1FileSize += BinaryChunk.get_HeaderSize(_ELUTLogicChunk.get_ToVersion())
                    + _ELUTLogicChunk.get_ToSize();
            logicNext += BinaryChunk.get_HeaderSize(_ELUTLogicChunk.get_ToVersion())
                    + _ELUTLogicChunk.get_ToSize();
        }
		
		if (_FramesLogicChunk.get_ToOffset() != logicNext) {
			throw new Exception("Corrupt Data");
		}
        // List sections, frames here and markers below, add their header plus the 4-byte list type
        // before the first child, and their own size must equal 4 plus each child's header and
        // data.
        v1FileSize+=BinaryChunk.get_HeaderSize(_FramesLogicChunk.get_ToVersion())+4;
		logicNext += BinaryChunk.get_HeaderSize(_FramesLogicChunk.get_ToVersion())+4;
		long totalFrameSize = 4;
		for (int i = 0; i < _FramesLogicChunk.size(); i++) {
			FrameLogicChunk frameLogicChunk = _FramesLogicChunk.getObject(i);
			if (frameLogicChunk.get_ToOffset() != logicNext) {
				throw new Exception("Corrupt Data");
			}
			int version = 0;
			// A frame with version 0 is sized with the frame list's header version instead.
			if (frameLogicChunk.get_ToVersion() != 0) {
				version = frameLogicChunk.get_ToVersion();
			} else {
				version = _FramesLogicChunk.get_ToVersion();
			}
			totalFrameSize += BinaryChunk.get_HeaderSize(version)
					+ frameLogicChunk.get_ToSize();
            v1FileSize+=BinaryChunk.get_HeaderSize(version)
                    + frameLogicChunk.get_ToSize();
			logicNext += BinaryChunk.get_HeaderSize(version)
					+ frameLogicChunk.get_ToSize();
		}
		if (_FramesLogicChunk.get_ToSize() != totalFrameSize) {
			throw new Exception("Corrupt Data");
		}
		if (_ChunkIndexLogicChunk.get_ToOffset() != logicNext) {
			throw new Exception("Corrupt Data");
		}
        v1FileSize+=BinaryChunk.get_HeaderSize(_ChunkIndexLogicChunk.get_ToVersion())
                + _ChunkIndexLogicChunk.get_ToSize();
		logicNext += BinaryChunk.get_HeaderSize(_ChunkIndexLogicChunk.get_ToVersion())
				+ _ChunkIndexLogicChunk.get_ToSize();
        // DC and audio sections are checked only from version 3, matching OnToChunk and Flush.
        if( get_ToVersion()>=3){
            if (_DCLogicChunk.get_ToOffset() != logicNext) {
                throw new Exception("Corrupt Data");
            }
            v1FileSize += BinaryChunk.get_HeaderSize(_DCLogicChunk
                    .get_ToVersion())+ _DCLogicChunk.get_ToSize();
            logicNext += BinaryChunk.get_HeaderSize(_DCLogicChunk
                    .get_ToVersion())+ _DCLogicChunk.get_ToSize();
            if (_AudioLogicChunk.get_ToOffset() != logicNext) {
                throw new Exception("Corrupt Data");
            }
            v1FileSize += BinaryChunk.get_HeaderSize(_AudioLogicChunk.get_ToVersion())
                    + _AudioLogicChunk.get_ToSize();
            logicNext += BinaryChunk.get_HeaderSize(_AudioLogicChunk.get_ToVersion())
                    + _AudioLogicChunk.get_ToSize();
        }
		if (_InfoLogicChunk.get_ToOffset() != logicNext) {
			throw new Exception("Corrupt Data");
		}

		long totalInfoSize = 4;
        v1FileSize+=BinaryChunk.get_HeaderSize(_InfoLogicChunk.get_ToVersion())+4;
		logicNext += BinaryChunk.get_HeaderSize(_InfoLogicChunk.get_ToVersion())+4;
		for (int i = 0; i < _InfoLogicChunk.size(); i++) {
			if (_InfoLogicChunk.get(i).get_ToOffset() != logicNext) {
				throw new Exception("Corrupt Data");
			}
			int version = _InfoLogicChunk.get(i).get_ToVersion();
			long size = _InfoLogicChunk.get(i).get_ToSize();
			totalInfoSize +=BinaryChunk.get_HeaderSize(version)+size;
			v1FileSize += BinaryChunk.get_HeaderSize(version)+size;
			logicNext += BinaryChunk.get_HeaderSize(version)+size;
		}
		if (_InfoLogicChunk.get_ToSize() != totalInfoSize) {
			throw new Exception("Corrupt Data");
		}
        // v1FileSize counted every section plus the 4 extra bytes, the same sum OnToChunk stores
        // as the root size.
        if( get_ToSize() != v1FileSize){
            throw new Exception("Corrupt Data");
        }
		// ChunkIndex vs Frame

		for (int i = 0; i < _FramesLogicChunk.size(); i++) {
			if (_FramesLogicChunk.getObject(i).get_ToOffset() != _ChunkIndexLogicChunk
					.getObject(i).Offset
					|| _FramesLogicChunk.getObject(i).get_ToSize() != _ChunkIndexLogicChunk
							.getObject(i).Size) {
				throw new Exception("Corrupt Index Data");
			}
		}
	}

    /**
     * Resets the object to defaults (Create, LUT, frame 0) and drops every section, so getters
     * that delegate to a section need a new Open before use. The LUT table itself is kept.
     */
    public void Close() {
        synchronized (this.FileLock) {
            if (Reader != null) {
                Reader.Close();
                Reader = null;
            }
            if (Writer != null) {
                Writer.Close();
                Writer = null;
            }
            _Name = "";
            this.fileMode = FileMode.Create;
            _FileCreateMode = FileCreateMode.LUT;
            _Modified = false;
            _FrameIndex = 0;

            _HeadLogicChunk = null;
            _ELUTLogicChunk = null;
            _FramesLogicChunk = null;
            _ChunkIndexLogicChunk = null;
            _DCLogicChunk = null;
            _AudioLogicChunk = null;
            _InfoLogicChunk = null;
        }
    }

	@Override
	public boolean get_IsSynchronized()	{
		// Always reports false for the root.
		return false;
	}

    /**
     * As defined here both accessors always throw, so any path that reads or writes the file needs
     * a subclass override that supplies the stream.
     */
    protected BinaryReader GetReader() throws Exception{
        throw new NullPointerException("reader is null");
    }
    protected BinaryWriter GetWriter() throws Exception{
        throw new NullPointerException("writer is null");
    }
    /**
     * Converts each marker chunk to the marker class of its type, keeping the name,
     * independent-emissivity flag and emissivity; a chunk whose type matches none of the three
     * cases is skipped.
     */
    public ArrayList<Marker> GetMarkerList() {
        ArrayList<Marker> list = new ArrayList<Marker>();
        for(int i=0;i<_InfoLogicChunk.size();i++){
            MarkerChunk dataChunk=_InfoLogicChunk.get(i);
            switch( dataChunk.getMarkType()){
                case Spot: {
                    //Spot
                    SpotMarkerChunk chunk=(SpotMarkerChunk) dataChunk;
                    list.add(new SpotMarker(dataChunk.get_Name(), dataChunk.get_IndependentEmissivity(), dataChunk.get_Emissivity(),chunk.get_Point()));
                    break;
                }
                case Rectangle: {
                    //Rectangle
                    RectangleMarkerChunk chunk=(RectangleMarkerChunk) dataChunk;
                    list.add(new RectangleMarker(dataChunk.get_Name(), dataChunk.get_IndependentEmissivity(), dataChunk.get_Emissivity(),chunk.get_Rectangle()));
                    break;
                }
                case Polyline: {
                    //PolyLine
                    PolylineMarkerChunk chunk=(PolylineMarkerChunk) dataChunk;
                    list.add(new LineMarker(dataChunk.get_Name(), dataChunk.get_IndependentEmissivity(), dataChunk.get_Emissivity(),chunk.getPoint()));
                    break;
                }
            }
        }
        return list;
    }

    public void SetMarkerList( ArrayList<Marker> listItem){
        // Existing markers are cleared first, so the list replaces them entirely; each item is
        // cast to the class its type names, and an item of any other type is dropped.
        _InfoLogicChunk.Clear();
        for(int i=0;i<listItem.size();i++){
            Marker item=listItem.get(i);
            switch( item.getMarkerType()){
                case Spot: {
                    //Spot
                    _InfoLogicChunk.Add(new SpotMarkerChunk(item.getName(), item.isIndependentEmissivity(), item.getEmissivity(),((SpotMarker)item).getPoint()));
                    break;
                }
                case Rectangle: {
                    //Rectangle
                    _InfoLogicChunk.Add(new RectangleMarkerChunk(item.getName(), item.isIndependentEmissivity(), item.getEmissivity(),((RectangleMarker)item).getRect()));
                    break;
                }
                case Plyline: {
                    //PolyLine
                    _InfoLogicChunk.Add(new PolylineMarkerChunk(item.getName(), item.isIndependentEmissivity(), item.getEmissivity(),((LineMarker)item).getPoint()));
                    break;
                }
            }
        }
    }

    public void Flush() throws Exception{
        synchronized( this.FileLock){
            // Rewrites the whole file in layout order, each section placed right after the
            // previous one by getChunkOffsetByPreChunk, with the ELUT written only from version 2
            // and DC and audio only from version 3.
            this.set_ToOffset(0);
            // Cleared here and set only at the end, so it stays false if any write throws.
            _Modified=false;

            BinaryWriter writer =this.GetWriter();
            // The header section starts after the root header plus 4 bytes, the same position
            // create_init gives it.
            long offset=this.get_ToOffset()+4+BinaryChunk.get_HeaderSize(this.get_ToVersion());
            _HeadLogicChunk.set_ToOffset(offset);
            ChunkUtil.writeChunk(_HeadLogicChunk, writer);
            if( get_ToVersion() >=2){
                offset=ChunkUtil.getChunkOffsetByPreChunk(_HeadLogicChunk);
                _ELUTLogicChunk.set_ToOffset(offset);
                ChunkUtil.writeChunk(_ELUTLogicChunk, writer);
                offset=ChunkUtil.getChunkOffsetByPreChunk(_ELUTLogicChunk);
                _FramesLogicChunk.set_ToOffset(offset);
                ChunkUtil.writeChunk(_FramesLogicChunk, writer);
            }else{
                offset=ChunkUtil.getChunkOffsetByPreChunk(_HeadLogicChunk);
                _FramesLogicChunk.set_ToOffset(offset);
                ChunkUtil.writeChunk(_FramesLogicChunk, writer);
            }
            offset=ChunkUtil.getChunkOffsetByPreChunk(_FramesLogicChunk);
            _ChunkIndexLogicChunk.set_ToOffset(offset);
            ChunkUtil.writeChunk(_ChunkIndexLogicChunk, writer);
            if( this.get_ToVersion()>=3) {
                offset =ChunkUtil.getChunkOffsetByPreChunk(_ChunkIndexLogicChunk);
                _DCLogicChunk.set_ToOffset(offset);
                ChunkUtil.writeChunk(_DCLogicChunk, writer);

                offset = ChunkUtil.getChunkOffsetByPreChunk(_DCLogicChunk);
                _AudioLogicChunk.set_ToOffset(offset);
                ChunkUtil.writeChunk(_AudioLogicChunk, writer);

                offset = ChunkUtil.getChunkOffsetByPreChunk(_AudioLogicChunk);
                _InfoLogicChunk.set_ToOffset(offset);
                ChunkUtil.writeChunk(_InfoLogicChunk, writer);
            }else{
                offset = ChunkUtil.getChunkOffsetByPreChunk(_ChunkIndexLogicChunk);
                _InfoLogicChunk.set_ToOffset(offset);
                ChunkUtil.writeChunk(_InfoLogicChunk, writer);
            }
            // The root is written last, at offset 0, once every section's offset and size is
            // known; the layout is then validated, so a mismatch throws after the data has been
            // written.
            this.set_ToOffset(0);
            ChunkUtil.writeChunk(this, writer);
            _Modified=true;
            ConsistencyValidation();
        }
    }
}
