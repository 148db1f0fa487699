/*
 * Holds the descriptive and measurement-setup values of one infrared image record and converts
 * them to and from the binary chunk whose ID is ObraLinSDK.DW_IRFH. LogicChunk.FromChunk fills the
 * fields through OnFromChunk, which follows a field order that grew over chunk versions 1 to 5 and
 * reads past entries that older versions carry but this class does not keep. OnToChunk always
 * writes the version 5 layout, into a buffer whose size depends on the owner's file mode. Each
 * setter that stores a value clears the synchronized flag kept in LogicChunk, so
 * get_IsSynchronized reports the header as changed.
 */
package IR.ObraLin.ObraLinSDK.LGChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;
import IR.ObraLin.ObraLinSDK.FileMode;
import IR.ObraLin.ObraLinSDK.ObraLinSDK;
import IR.ObraLin.IsothermItem;

import android.util.Log;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;
import com.ixbeza.util.RemoteLog;

import java.util.Date;

/**
 * Extends LogicChunk, whose From/To bookkeeping and synchronized flag the setters and OnToChunk
 * below update.
 */
public class HeaderLogicChunk extends LogicChunk {

	/**
	 * Version stamped on headers of newly created files; reading accepts any version, and all
	 * versions from VERSION5 up share one layout.
	 */
	public static final int VERSION = 10;
	/**
	 * Byte length of the data buffer for a header in a newly created file; OnToChunk writes every
	 * field into this many bytes.
	 */
	public static final int VERSION_SIZE = 2048;

	// 头信息

	// 基本信息
	private String _CameraName;
	private String _SeriesNo;
	private String _PalName;
	private int _Width;
	private int _Height;
	// 温度计算参数
	/**
	 * K
	 */
	private float _ReflectedTemperature;
	/**
	 * K
	 */
	private float _AtmosphericTemperature;
	private float _Distance;
	private float _Emissivity;
	private float _RelativeHumidity;
	/**
	 * K
	 */
	private float _ExternalOpticsTemperature;
	private float _ExternalOpticsTransmission;
	// 标尺参数
	private int _ScaleMode;
	/**
	 * K
	 */
	private float _ScaleMax;
	/**
	 * K
	 */
	private float _ScaleMin;
	// 等温线参数
	private IsothermItem _IsothermItem1;
	private IsothermItem _IsothermItem2;
	private IsothermItem _IsothermItem3;
	// 位置参数
	private double _Longitude;
	private double _Latitude;
	// 时间参数
	private Date _StartTime;
	private Date _StopTime;
	// 二维码
	private String _QRCode = "";
	// 批注
	private String _Annotation = "";

	/**
	 * Its file mode decides in OnToChunk whether version and size are reset or carried over from
	 * the chunk that was read.
	 */
	private ObraLinSDK _Owner;

	public HeaderLogicChunk(ObraLinSDK owner) {

		_Owner = owner;

		// 基本参数
		_CameraName = "";
		// Each default below stands until OnFromChunk or a setter replaces it; chunks older than
		// VERSION5 never overwrite the scale mode, times, position, QR code or annotation, so
		// those keep their current values after reading such a chunk.
		_SeriesNo = "";
		_PalName = "Iron";
		_Width = 384;
		_Height = 288;

		// 温度计算参数
		/**
		 * K
		 */
		_ReflectedTemperature = 20.0f + 273.15f;
		/**
		 * K
		 */
		_AtmosphericTemperature = 20.0f + 273.15f;
		// The temperatures just above are kelvin, so 20 °C is stored as 293.15; the scale defaults
		// below are 283.15 and 273.15, that is 10 °C and 0 °C.
		_Distance = 1;
		_Emissivity = 1;
		_RelativeHumidity = 0.5f;
		/**
		 * K
		 */
		_ExternalOpticsTemperature = 20.0f + 273.15f;
		_ExternalOpticsTransmission = 1;

		// 标尺参数
		_ScaleMode = 3;
		/**
		 * K
		 */
		_ScaleMax = 10.0f + 273.15f;
		/**
		 * K
		 */
		_ScaleMin = 0.0f + 273.15f;

		// 等温线参数
		_IsothermItem1 = IsothermItem.Empty;
		// All three slots share the IsothermItem.Empty reference until replaced; OnToChunk
		// dereferences each slot, so none may be null when writing.
		_IsothermItem2 = IsothermItem.Empty;
		_IsothermItem3 = IsothermItem.Empty;

		// 位置参数
		_Longitude = 0;
		_Latitude = 0;

		// 二维码/批注
		_QRCode = "";
		_Annotation = "";

		// 时间
		_StartTime = new Date();
		// Both times start as the construction time and change only through a VERSION5+ chunk or a
		// non-null setter argument.
		_StopTime = new Date();
	}

	public String get_CameraName() {
		return _CameraName;
	}

	public void set_CameraName(String value) {
		// The string setters compare with !=, which tests reference identity, so an equal but
		// distinct string still replaces the field and clears the flag.
		if (_CameraName != value) {
			_CameraName = value;
			set_IsSynchronized(false);
		}
	}

	public String get_SeriesNo() {
		return _SeriesNo;
	}

	public void set_SeriesNo(String value) {
		if (_SeriesNo != value) {
			_SeriesNo = value;
			set_IsSynchronized(false);
		}
	}

	public String get_PalName() {
		return _PalName;
	}

	public void set_PalName(String value) {
		if (_PalName != value) {
			_PalName = value;
			set_IsSynchronized(false);
		}
	}

	public int get_Width() {
		return _Width;
	}

	public void set_Width(int value) {
		if (value != _Width) {
			_Width = value;
			set_IsSynchronized(false);
		}
	}

	public int get_Height() {
		return _Height;
	}

	public void set_Height(int value) {
		if (value != _Height) {
			_Height = value;
			set_IsSynchronized(false);
		}
	}

	public float get_Emissivity() {
		return _Emissivity;
	}

	public void set_Emissivity(float value) {
		if (value != _Emissivity) {
			_Emissivity = value;
			set_IsSynchronized(false);
		}
	}

	public float get_ExternalOpticsTemperature() {
		return _ExternalOpticsTemperature;
	}

	public void set_ExternalOpticsTemperature(float value) {
		// Unlike set_Emissivity, this setter and the ones below clear the flag on every call, even
		// when the value is unchanged.
		_ExternalOpticsTemperature = value;
		set_IsSynchronized(false);
	}

	public float get_ReflectedTemperature() {
		return _ReflectedTemperature;
	}

	public void set_ReflectedTemperature(float value) {
		_ReflectedTemperature = value;
		set_IsSynchronized(false);
	}

	public float get_AtmosphericTemperature() {
		return _AtmosphericTemperature;
	}

	public void set_AtmosphericTemperature(float value) {
		_AtmosphericTemperature = value;
		set_IsSynchronized(false);
	}

	public float get_Distance() {
		return _Distance;
	}

	public void set_Distance(float value) {
		_Distance = value;
		set_IsSynchronized(false);
	}

	public float get_RelativeHumidity() {
		return _RelativeHumidity;
	}

	public void set_RelativeHumidity(float value) {
		_RelativeHumidity = value;
		set_IsSynchronized(false);
	}

	public float get_ExternalOpticsTransmission() {
		return _ExternalOpticsTransmission;
	}

	public void set_ExternalOpticsTransmission(float value) {
		_ExternalOpticsTransmission = value;
		set_IsSynchronized(false);
	}

	public int get_ScaleMode() {
		return _ScaleMode;
	}

	public void set_ScaleMode(int value) {
		_ScaleMode = value;
		set_IsSynchronized(false);
	}

	public float get_ScaleMax() {
		return _ScaleMax;
	}

	public void set_ScaleMax(float value) {
		_ScaleMax = value;
		set_IsSynchronized(false);
	}

	public float get_ScaleMin() {
		return _ScaleMin;
	}

	public void set_ScaleMin(float value) {
		_ScaleMin = value;
		set_IsSynchronized(false);
	}

	public IsothermItem get_IsothermItem1() {
		return _IsothermItem1;
	}

	public void set_IsothermItem1(IsothermItem value) {
		_IsothermItem1 = value;
		set_IsSynchronized(false);
	}

	public IsothermItem get_IsothermItem2() {
		return _IsothermItem2;
	}

	public void set_IsothermItem2(IsothermItem value) {
		_IsothermItem2 = value;
		set_IsSynchronized(false);
	}

	public IsothermItem get_IsothermItem3() {
		return _IsothermItem3;
	}

	public void set_IsothermItem3(IsothermItem value) {
		_IsothermItem3 = value;
		set_IsSynchronized(false);
	}

	public Date get_StartTime() {
		return _StartTime;
	}

	public void set_StartTime(Date value) {
		// A null time is logged and ignored, so this setter never stores null.
		if (value == null) {
			RemoteLog.OutPut("HeaderLogicChunk", "set_startTime=null");
			return;
		}
		RemoteLog.OutPut("HeaderLogicChunk", "set_startTime=" + value.getTime());
		_StartTime = value;
		set_IsSynchronized(false);
	}

	public Date get_StopTime() {
		return _StopTime;
	}

	public void set_StopTime(Date value) {
		if (value == null) {
			RemoteLog.OutPut("HeaderLogicChunk", "set_stopTime=null");
			return;
		}
		RemoteLog.OutPut("HeaderLogicChunk", "set_stopTime=" + value.getTime());
		_StopTime = value;
		set_IsSynchronized(false);
	}

	public double get_Longitude() {
		return _Longitude;
	}

	public void set_Longitude(double value) {
		if (_Longitude != value) {
			_Longitude = value;
			set_IsSynchronized(false);
		}
	}

	public double get_Latitude() {
		return _Latitude;
	}

	public void set_Latitude(double value) {
		if (_Latitude != value) {
			_Latitude = value;
			set_IsSynchronized(false);
		}
	}

	public String get_QRCode() {
		return _QRCode;
	}

	public void set_QRCode(String value) {
		// Every call is logged, null included; a null value then leaves the current text and the
		// flag as they were.
		Log.e("HeaderLogicChunk", "set_QRCode=" + value);
		if (value == null) {
			return;
		}
		if (_QRCode != value) {
			_QRCode = value;
			set_IsSynchronized(false);
		}
	}

	public String get_Annotation() {
		return _Annotation;
	}

	public void set_Annotation(String value) {
		Log.e("HeaderLogicChunk", "set_Annotation=" + value);
		if (value == null) {
			return;
		}
		if (_Annotation != value) {
			_Annotation = value;
			set_IsSynchronized(false);
		}
	}

	/**
	 * FromChunk has already copied ID, offset, size and version before calling this, and sets the
	 * synchronized flag after it returns.
	 */
	protected void OnFromChunk(BinaryChunk chunk) throws Exception {

		// The ID and data checks run before any field is touched, so a rejected chunk leaves the
		// object unchanged.
		if (chunk.get_ID() != ObraLinSDK.DW_IRFH) {
			throw new Exception("Inconsistent ID");
		}

		if (chunk.get_Data() == null) {
			throw new Exception("null data");
		}

		BinaryReader reader = new BinaryReader(chunk.get_Data());

		// A version-0 chunk skips this block and the trailing skip below, leaving every field at
		// its current value.
		if (chunk.get_Version() >= VERSION1) {
			_CameraName = reader.ReadString();
			// The series number exists only from VERSION4; earlier chunks keep the current
			// _SeriesNo.
			if (chunk.get_Version() >= VERSION4) {
				_SeriesNo = reader.ReadString();
			}
			_PalName = reader.ReadString();
			_Width = reader.ReadInt32();
			_Height = reader.ReadInt32();
			_ReflectedTemperature = reader.ReadFloat();
			_AtmosphericTemperature = reader.ReadFloat();
			_Distance = reader.ReadFloat();
			// These two setters clear the flag, but FromChunk sets it true again once this method
			// returns, so reading leaves no lasting unsynchronized state.
			set_Emissivity(reader.ReadFloat());
			_RelativeHumidity = reader.ReadFloat();
			set_ExternalOpticsTemperature(reader.ReadFloat());
			_ExternalOpticsTransmission = reader.ReadFloat();

			// Three layouts follow; for example a VERSION3 chunk takes the middle branch, reads
			// three isotherms with int enable flags, reads past the twelve others, then also reads
			// past the trailing values below because 3 is under VERSION5.
			if (chunk.get_Version() >= VERSION5) {
				_ScaleMode = reader.ReadInt32();
				_ScaleMax = reader.ReadFloat();
				_ScaleMin = reader.ReadFloat();
				// Java evaluates arguments left to right, so each item reads enable flag, max,
				// min, the same order OnToChunk writes; from VERSION5 the flag is a boolean.
				_IsothermItem1 = new IsothermItem(reader.ReadBoolean(), reader.ReadFloat(), reader.ReadFloat());
				_IsothermItem2 = new IsothermItem(reader.ReadBoolean(), reader.ReadFloat(), reader.ReadFloat());
				_IsothermItem3 = new IsothermItem(reader.ReadBoolean(), reader.ReadFloat(), reader.ReadFloat());
				// 补充
				_StartTime = reader.ReadDate();
				_StopTime = reader.ReadDate();
				_Longitude = reader.ReadDouble();
				_Latitude = reader.ReadDouble();
				_QRCode = reader.ReadString();
				_Annotation = reader.ReadString();
			} else if (chunk.get_Version() >= VERSION3) {
				_ScaleMax = reader.ReadFloat();
				_ScaleMin = reader.ReadFloat();
				// Before VERSION5 the enable flag is an int and any nonzero value enables the
				// isotherm.
				_IsothermItem1 = new IsothermItem(reader.ReadInt32() != 0, reader.ReadFloat(), reader.ReadFloat());
				_IsothermItem2 = new IsothermItem(reader.ReadInt32() != 0, reader.ReadFloat(), reader.ReadFloat());
				_IsothermItem3 = new IsothermItem(reader.ReadInt32() != 0, reader.ReadFloat(), reader.ReadFloat());
				// 跳过其余的等温线项
				for (int i = 3; i < 15; i++) {
					reader.ReadInt32();
					reader.ReadFloat();
					reader.ReadFloat();
				}
			} else {
				// VERSION1 and VERSION2 carry one isotherm, so items 2 and 3 keep their current
				// values.
				_ScaleMax = reader.ReadFloat();
				_ScaleMin = reader.ReadFloat();
				_IsothermItem1 = new IsothermItem(reader.ReadInt32() != 0, reader.ReadFloat(), reader.ReadFloat());
				reader.ReadInt32();
			}

			// Every pre-VERSION5 layout has one more int here, read and discarded.
			if (chunk.get_Version() < VERSION5)
				reader.ReadInt32();
		}

		// VERSION2 to VERSION4 end with two floats that are read and discarded; VERSION1 has none.
		if (chunk.get_Version() >= VERSION2 && chunk.get_Version() < VERSION5) {
			reader.ReadFloat();
			reader.ReadFloat();
		}

		reader.Close();
	}

	/**
	 * Writes every field in the order OnFromChunk reads for VERSION5 and later, so the stamped
	 * version is never below VERSION5.
	 */
	protected BinaryChunk OnToChunk() throws Exception {

		BinaryChunk chunk = null;

		set_ToID(ObraLinSDK.DW_IRFH);
		// New files get VERSION and VERSION_SIZE; otherwise the read size is kept and the version
		// raised to at least VERSION5, e.g. FromVersion 3 writes as 5 and FromVersion 7 stays 7.
		if (_Owner.getFileMode() == FileMode.Create) {
			set_ToVersion(VERSION);
			set_ToSize(VERSION_SIZE);
		} else {
			if (get_FromVersion() < VERSION5) {
				set_ToVersion(VERSION5);
			} else {
				set_ToVersion(get_FromVersion());
			}
			set_ToSize(get_FromSize());
		}

		// The buffer length is ToSize, so all fields must fit within VERSION_SIZE or the size the
		// chunk was read with; bytes not written stay zero as Java initialises new arrays.
		byte[] data = new byte[(int) get_ToSize()];

		BinaryWriter writer = new BinaryWriter(data);

		writer.Write(get_CameraName());
		writer.Write(get_SeriesNo());
		writer.Write(get_PalName());
		writer.Write(get_Width());
		writer.Write(get_Height());
		writer.Write(get_ReflectedTemperature());
		writer.Write(get_AtmosphericTemperature());
		writer.Write(get_Distance());
		writer.Write(get_Emissivity());
		writer.Write(get_RelativeHumidity());
		writer.Write(get_ExternalOpticsTemperature());
		writer.Write(get_ExternalOpticsTransmission());
		writer.Write(get_ScaleMode());
		writer.Write(get_ScaleMax());
		writer.Write(get_ScaleMin());
		// Each isotherm is written as enable flag, max, min; a null slot would throw
		// NullPointerException here.
		writer.Write(get_IsothermItem1().is_Enabled());
		writer.Write(get_IsothermItem1().get_Max());
		writer.Write(get_IsothermItem1().get_Min());
		writer.Write(get_IsothermItem2().is_Enabled());
		writer.Write(get_IsothermItem2().get_Max());
		writer.Write(get_IsothermItem2().get_Min());
		writer.Write(get_IsothermItem3().is_Enabled());
		writer.Write(get_IsothermItem3().get_Max());
		writer.Write(get_IsothermItem3().get_Min());
		writer.Write(get_StartTime());
		writer.Write(get_StopTime());
		writer.Write(get_Longitude());
		writer.Write(get_Latitude());
		writer.Write(get_QRCode());
		writer.Write(get_Annotation());

		writer.Close();

		// No separate size is passed; the chunk receives the data array, whose length is ToSize.
		chunk = new BinaryChunk(get_ToID(), get_ToVersion(), data);

		return chunk;
	}
}
