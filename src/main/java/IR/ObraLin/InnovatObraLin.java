/*
 * Reads a segmented thermal image stream and keeps the payloads of its IRST segments as one
 * buffer. It then reads fixed offsets in that buffer to get the measurement parameters, an
 * AD-to-temperature table, the image size and a grid of raw AD values. Open(InputStream) runs the
 * load in a fixed order. The buffer must exist before any sync method reads it, the parameters and
 * table must be set before formELUT builds the lookup tables, and Width and Height must be set
 * before ReadADValues sizes its grid. Most other overrides are empty or return fixed defaults, so
 * only the palette, factory LUT, frame count and AD frame carry file data.
 */
package IR.ObraLin;

import IR.ObraLin.ObraLinSDK.FileMode;
import IR.ObraLin.Marker.Marker;
import IR.GaltaTec.ScaleMode;
import IR.GaltaTec.TemperatureConvert;
import IR.Rensabex.Planck;

import android.util.Log;

import com.Torrebex.BinaryEndian;
import com.Torrebex.BinaryReader;
import com.Torrebex.SeekOrigin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InnovatObraLin extends ObraLin
{
    /**
     * Four-character segment name whose payload is kept; segments with any other name are read and
     * dropped.
     */
    private static final String IRSIdentifier = "IRST";
    /**
     * Concatenated IRST payloads; every offset used by the sync methods and by ReadADValues counts
     * from the start of this buffer.
     */
    private byte[] _DataBuffer;

    /**
     * AD anchor points, parallel by index to TemperatureTable; formELUT expects them to rise and
     * stops at the first pair that does not.
     */
    protected int[] ADTable;

    /**
     * Temperatures in tenths of a degree Celsius, e.g. 253 means 25.3 °C; formELUT converts them
     * to Kelvin when it builds the LUT.
     */
    protected short[] TemperatureTable;


    //region 属性
    /**
     * 调色板文件名
     */
    @Override
    public String getPalName(){return paletteName;}
    @Override
    public void setPalName(String value){paletteName = value;}
    //endregion

    private String lock = new String("lock");
    
    //region SDK方法重写
    @Override
    public boolean Open(String path, FileMode mode)
    {
        //填充 _FileName
        FileName=path;

        //文件不存在，返回false
        File f = new File(path);
        // A missing path returns false without changing _IsConnected.
        if(!f.exists())
            return false;

        //读取文件
        try {
            // Any failure while loading or parsing is caught here and only its stack trace is
            // printed, so callers just see false.
            Open(new FileInputStream(f));
            _IsConnected=true;
        } catch (Exception e) {
            e.printStackTrace();
            _IsConnected=false;
        }
        return _IsConnected;
    }

    @Override
    public void Open(InputStream stream) throws Exception
    {
        // loadData closes the stream itself, including the caller's stream.
        loadData(stream);
        // 同步红外参数
        syncInfraRedImageParams();
        // 同步AD温度表
        syncADTemperatureTable();
        // 同步相机信息
        syncCameraInfo();
        // 生成工厂出厂LUT
        formELUT();

        ReadADValues();
    }

    @Override
    public void Close()
    {

    }

    //读取文件数据到内存
    private void loadData(InputStream stream) throws Exception
    {
        // 创建一个新的字节数组输出流
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        //将流用DataInputStream封装，以便按格式读取
        DataInputStream dataInputStream = new DataInputStream(stream);

        // Each pass reads a two-byte marker with readByte, which gives signed values, so 0xFF
        // arrives as -1, 0xD8 as -40 and 0xDA as -38. The ff d8 marker carries no length and is
        // skipped. The ff da marker ends the scan, so no bytes after it are read.
        while (true)
        {
            //读取两次，每次读一个byte //读取标志 ff xx
            int b1 = dataInputStream.readByte();
            int b2 = dataInputStream.readByte();

            //ff d8 or ff da 文件头或体 //判断是不是文件头、体报文段
            if((b1==-1&&b2==-40)||(b1==-1&&b2==-38))
            {
                if (b1 == -1 && b2 == -38)
                { //结束
                    break;
                }
                continue;//跳过后续步骤，迭代
            };

            //segment size //读取报文段大小
            int s1 = dataInputStream.readUnsignedByte();
            int s2 = dataInputStream.readUnsignedByte();

				/*
                IRST identifier //读取报文段名称“IRST”
				 */
            char c1 = (char)dataInputStream.readByte();
            char c2 = (char)dataInputStream.readByte();
            char c3 = (char)dataInputStream.readByte();
            char c4 = (char)dataInputStream.readByte();
            char[] chars = new char[]{c1,c2,c3,c4};

            String indentifier = String.valueOf(chars);

				/*
                读取整个段落长度
				 */
            int size = (s1 << 8 | s2);
            // A size below 7 would leave nothing after the byte dropped from IRST payloads, so it
            // is rejected for every segment, whatever its name.
            if (size < 7)
                throw new Exception("invalid segment size");
            byte[] data = new byte[size-6];
            dataInputStream.readFully(data);



            // For IRST segments the first payload byte is dropped and the rest is appended in file
            // order; with size 16, 9 of the 10 bytes are kept.
            if (indentifier.equals(IRSIdentifier))
            {
                //去除段落数据的首字节
                byteArrayOutputStream.write(data,1,size-7);
            }
        }

        //将报文合成的数据存入 _DataBuffer
        _DataBuffer=byteArrayOutputStream.toByteArray();

        //关闭流
        stream.close();
        dataInputStream.close();
        byteArrayOutputStream.close();
    }
    //endregion

    //region IRFile方法重写
    @Override
    public void Save() throws Exception
    {

    }

    @Override
    public void setWidth(int sdkWidth)
    {

    }

    @Override
    public void setHeight(int sdkHeight)
    {

    }

    @Override
    public void setFactoryLUT(float[] sdkFactoryLUT)
    {

    }

    @Override
    public float[] getFactoryLUT()
    {
        // Returns a copy, so callers cannot change the table that updateLUT copies from.
        return factoryLUT.clone();
    }

    @Override
    public PInPObject getPInPObject()
    {
        return null;
    }

    @Override
    public void setPInPObject(PInPObject pInPObject)
    {

    }

    @Override
    public Date getStartTime()
    {
        return null;
    }

    @Override
    public void setStartTime(Date startTime)
    {

    }

    @Override
    public Date getStopTime()
    {
        return null;
    }

    @Override
    public void setStopTime(Date stopTime)
    {

    }

    @Override
    public double getLatitude()
    {
        return 0;
    }

    @Override
    public void setLatitude(double latitude)
    {

    }

    @Override
    public double getLongitude()
    {
        return 0;
    }

    @Override
    public void setLongitude(double longitude)
    {

    }

    @Override
    public String getSeriesNo()
    {
        return null;
    }

    @Override
    public void setSeriesNo(String seriesNo)
    {

    }

    @Override
    public String getQRCode()
    {
        return null;
    }

    @Override
    public void setQRCode(String qrCode)
    {

    }

    @Override
    public String getCameraName()
    {
        return null;
    }

    @Override
    public void setCameraName(String cameraName)
    {

    }

    @Override
    public String getAnnotation()
    {
        return null;
    }

    @Override
    public void setAnnotation(String annotation)
    {

    }

    @Override
    public ImageMode getImageMode()
    {
        return null;
    }

    @Override
    public void setImageMode(ImageMode mode)
    {

    }

    @Override
    public byte[] getAudio()
    {
        return new byte[0];
    }

    @Override
    public void setAudio(byte[] imageAudio)
    {

    }

    @Override
    public IsothermItem getIsothermItem1()
    {
        return null;
    }

    @Override
    public void setIsothermItem1(IsothermItem sdkIsothermItem1)
    {

    }

    @Override
    public IsothermItem getIsothermItem2()
    {
        return null;
    }

    @Override
    public void setIsothermItem2(IsothermItem sdkIsothermItem2)
    {

    }

    @Override
    public IsothermItem getIsothermItem3()
    {
        return null;
    }

    @Override
    public void setIsothermItem3(IsothermItem sdkIsothermItem3)
    {

    }

    @Override
    public ScaleMode getScaleMode()
    {
        return null;
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode)
    {

    }

    @Override
    public float getScaleMin()
    {
        return 0;
    }

    @Override
    public void setScaleMin(float scaleMin)
    {

    }

    @Override
    public float getScaleMax()
    {
        return 0;
    }

    @Override
    public void setScaleMax(float scaleMax)
    {

    }

    @Override
    public void addFrame(FrameData frameData)
    {

    }

    @Override
    public void addFrame(List<FrameData> frameDatas)
    {

    }

    @Override
    public int getFrameCount()
    {
        // Only one AD grid is read from the file, so there is a single frame and its index is
        // always 0.
        return 1;
    }

    @Override
    public int getFrameIndex()
    {
        return 0;
    }

    @Override
    public void setFrameIndex(int frameIndex)
    {

    }

    @Override
    public ArrayList<Marker> getMarkerList()
    {
        return null;
    }

    @Override
    public void setMarkerList(ArrayList<Marker> sDKMarkerList)
    {

    }

    @Override
    public FrameData getADFrame() throws Exception
    {
        // Wraps the grid built by ReadADValues as frame 0 of type AD; any exception from the
        // FrameData constructor yields null instead of propagating.
        synchronized(lock)
        {
            FrameData frameData = null;
            try
            {
                frameData = new FrameData(FrameDataType.AD,ADValues, 0, null);
                return frameData;
            }
            catch (Exception e)
            {
                return null;
            }
        }
    }

    @Override
    public FrameData getADFrame(int frameIndex) throws Exception
    {
        return null;
    }
    //endregion

    private BinaryReader GetReadStream()
    {
        // Each call gives a new reader over the shared buffer, so each sync method seeks to its
        // own offset independently of the others.
        BinaryReader reader = new BinaryReader(_DataBuffer);
        return reader;
    }

    //region 模版相关方法
    private void syncInfraRedImageParams() throws Exception
    {
        try
        {
            BinaryReader reader = GetReadStream();

            // 定位到图像参数的起始位置（0x800）
            reader.Seek(0x800, SeekOrigin.Begin);

            // 解析红外参数
            emissivity = (float)reader.ReadByte() / 100;
            distance = reader.ReadShort(BinaryEndian.BE);
            // Both temperatures are stored in tenths of a degree Celsius offset by 60, e.g. 850
            // gives 85.0 - 60 = 25.0 °C, which is then converted to Kelvin.
            reflectedTemperature = TemperatureConvert.CelsiurToKelvin((float)reader.ReadShort(BinaryEndian.BE) / 10 - 60);
            atmosphericTemperature = TemperatureConvert.CelsiurToKelvin((float)reader.ReadShort(BinaryEndian.BE) / 10 - 60);
            relativeHumidity = (float)reader.ReadShort(BinaryEndian.BE) / 100;
            // Transmission is not read from the data and is fixed at 1.
            externalOpticsTransmission = 1;

            // 解析调色板
            reader.set_position(0x80C);
            // The fields above end at 0x809, so the palette name starts after a 3-byte gap; it is
            // read with length 0x80 and NUL padding is removed.
            paletteName = reader.ReadString(0x80).replace("\0","");

            reader.Close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any read failure is replaced by a generic message, which Open(String) catches and
            // turns into false.
            throw new Exception("read image param error");
        }
    }

    private void syncADTemperatureTable() throws Exception
    {
        try
        {
            BinaryReader reader = GetReadStream();

            // 定位到温度表的起始位置（0x1000 ~ 0x11FF）
            reader.Seek(0x1000,SeekOrigin.Begin);

            // 读取AD块与温度块的原始数据（一共512字节）
            byte[] AD_Part = reader.Read(0x100);
            // Both 0x100-byte blocks are read whole and then parsed with their own readers, so
            // entry i of one block lines up with entry i of the other.
            byte[] Temperature_Part = reader.Read(0x100);

            reader.Close();

            // AD块（0x1000 ~ 0x10FF），跳过前4字节
            BinaryReader AD_Stream =new BinaryReader(AD_Part);
            // Skipping 4 bytes aligns the AD entries with the temperature entries, because the
            // temperature block also spends 4 bytes, on the emissivity and the count, before its
            // entries.
            AD_Stream.Seek(4, SeekOrigin.Begin);

            // 温度参数块（0x1100 ~ 0x11FF）
            BinaryReader Temperature_Stream = new BinaryReader(Temperature_Part);

            Eemissivity = (float)Temperature_Stream.ReadShort(BinaryEndian.BE) / 100;
            int count = Temperature_Stream.ReadUInt16(BinaryEndian.BE);
            // Each block has 0x100 - 4 = 252 bytes left for 2-byte entries, so at most 126 fit; a
            // count of 0 or more than 126 is rejected.
            if (count < 1 || count > (0x100 - 4) / 2)
                throw new Exception("invalid ad table size");

            TemperatureTable = new short[count];
            ADTable = new int[count];

            for (int i = 0; i < count; i++)
            {
                ADTable[i] = AD_Stream.ReadUInt16(BinaryEndian.BE);
                TemperatureTable[i] = Temperature_Stream.ReadShort(BinaryEndian.BE);
            }

            AD_Stream.Close();
            Temperature_Stream.Close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Exception("read ad table error");
        }
    }

    private void syncCameraInfo() throws Exception
    {
        try
        {
            BinaryReader reader = GetReadStream();

            // 定位到CameraInfo起始位置
            reader.Seek(0xA2, SeekOrigin.Begin);
            // Height is stored before Width; both are big-endian at 0xA2.
            Height = reader.ReadUInt16(BinaryEndian.BE);
            Width = reader.ReadUInt16(BinaryEndian.BE);
            reader.Close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Exception("read camera info error");
        }
    }
    //endregion

    //region LUT
    //生成工厂出厂LUT
    public void formELUT()
    {
        int AnchorOne=0;
        int AnchorTwo=0;

        float TemperatureTableOne=0;
        float TemperatureTableTwo=0;
        // 读取第一个温度参数点
        int FirstAnchor = ADTable[0];
        // 最后一个有效AD参数点
        int LastAnchor = FirstAnchor;

        // 遍历计算AD与温度的对应关系
        for (int i = 0; i < ADTable.length - 1; i++)
        {
            // Each adjacent pair of anchors forms a segment, and every AD index from AnchorOne to
            // AnchorTwo gets a linearly interpolated Kelvin value. E.g. anchors 1000 and 1100 with
            // 200 and 300 give 293.15 K and 303.15 K, so index 1050 gets 293.15 + 50 * 10 / 100 =
            // 298.15.
            AnchorOne = ADTable[i];
            AnchorTwo = ADTable[i + 1];

            // 此处防范异常数据或损坏文件的处理
            if (AnchorOne >= AnchorTwo) break;

            // 两点线性差值
            TemperatureTableOne = TemperatureConvert.CelsiurToKelvin((float)TemperatureTable[i] / 10);
            TemperatureTableTwo = TemperatureConvert.CelsiurToKelvin((float)TemperatureTable[i + 1] / 10);

            for (int j = AnchorOne; j <= AnchorTwo; j++)
            {
                // An anchor shared by two segments is written twice with the same temperature up
                // to rounding.
                factoryLUT[j] = TemperatureTableOne + (j - AnchorOne) * (TemperatureTableTwo - TemperatureTableOne) / (AnchorTwo - AnchorOne);
            }

            // LastAnchor only advances over rising pairs, so after a break it marks the end of the
            // last valid segment.
            LastAnchor = AnchorTwo;
        }

        // 对前段无效噪点数据进行填充
        for (int i = 0; i < FirstAnchor; i++)
        {
            // Indices below the first anchor take the first anchor's value, so the LUT is flat
            // there and not extrapolated.
            factoryLUT[i] = factoryLUT[FirstAnchor];
        }

        // 对后段无效噪点数据进行填充
        for (int i = LastAnchor + 1; i < 65536; i++)
        {
            // Likewise, indices above the last valid anchor, up to 65535, repeat its value, so
            // every 16-bit AD value maps to a temperature.
            factoryLUT[i] = factoryLUT[LastAnchor];
        }

        // Runs after the factory table is complete, so the corrected LUT is built from the
        // finished values.
        updateLUT();
    }

    private void updateLUT()
    {

        // 以[0->65535]为下标，从初始化的工厂定标LUT复制数据到实际使用的LUT中
        LUT = new float[65536];
        // LUT is a new array filled element by element, so the correction below, which receives
        // LUT, leaves factoryLUT as formELUT built it.
        for (int i = 0; i < 65536; i++)
        {
            LUT[i] = factoryLUT[i];
        }

        // 使用用户定义的校准参数进行二次计算。
        Planck.CalculateFromObjectLUT(Eemissivity, emissivity, reflectedTemperature, atmosphericTemperature, distance, relativeHumidity, LUT, 0, 65535);
    }

    //endregion



    //region AD帧相关
    private int[][] ADValues;

    private void ReadADValues()
    {
        try {
            // 初始化缓存的AD数据容器
            ADValues = new int[Width][Height];

            BinaryReader reader = GetReadStream();
            // Pixel data starts at 0x1200, right after the two table blocks, and is little-endian
            // unlike the header fields; y varies fastest, so consecutive values fill one x column.
            reader.Seek(0x1200, SeekOrigin.Begin);
            // 遍历采集像素点原始AD数据
            for (int x = 0; x < Width; x++)
                for (int y = 0; y < Height; y++)
                    try {
                        // A read that throws leaves that pixel at 0 and the loop moves on to the
                        // next one.
                        ADValues[x][y] = reader.ReadUInt16(BinaryEndian.LE);
                    } catch (Exception e) {
                    }
        }catch (Exception e){
            // Failures outside the per-pixel reads are only logged with the image size; ADValues
            // keeps whatever had been assigned.
            Log.e("ReadADValues","Width="+Width+"\\Height="+Height);
        }
    }
    //endregion
}
