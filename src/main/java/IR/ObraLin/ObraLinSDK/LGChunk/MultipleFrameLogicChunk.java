/*
 * Serializes a list of frames of temperature values into one BinaryChunk. Each frame gets the same
 * header, built from the first frame's dimensions, followed by its own values and its date. While
 * writing, it adds a FrameLogicChunk per frame holding that frame's offset and size, and
 * getFrameLogicChunkList exposes them. OnFromChunk returns without reading anything.
 */
package IR.ObraLin.ObraLinSDK.LGChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;
import IR.ObraLin.ObraLinSDK.ObraLinSDK;
import IR.Rensabex.JNIStreamUtil;

import com.Torrebex.BinaryUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MultipleFrameLogicChunk
 * @Description: 多帧温度数据信息
 */
public class MultipleFrameLogicChunk extends LogicChunk {
    public final static int VERSION = 10;
    private List<FrameLogicData> frame_datas;
    private List<FrameLogicChunk> frameLogicChunkList;

    public List<FrameLogicChunk> getFrameLogicChunkList(){ return frameLogicChunkList;}

    /**
     * A null list is replaced by an empty one, so OnToChunk returns null for it instead of
     * throwing.
     */
    public MultipleFrameLogicChunk(List<FrameLogicData> frame_datas){
        this.frame_datas = frame_datas;
        if(this.frame_datas==null){
            this.frame_datas=new ArrayList<FrameLogicData>();
        }
        this.frameLogicChunkList = new ArrayList<FrameLogicChunk>();
    }

    @Override
    protected BinaryChunk OnToChunk() throws Exception {
        if((this.frame_datas!=null)&&(this.frame_datas.size()>0)){
            // M and N come from the first frame only and go into every frame's header. C counts
            // two bytes per value, e.g. 120 x 160 gives C = 38400 and a size field of 20 + C =
            // 38420.
            int[][] show_values = this.frame_datas.get(0).getValues();
            int M = show_values.length;
            int N = show_values[0].length;
            int C = (M * N * 2);//图像数据长度（变长）
            //帧图像信息（逻辑块）0x0A(20 + C) Byte
            byte[] b_ID = BinaryUtil.int2byte(ObraLinSDK.DW_DATC);//数据帧识别码
            byte[] b_Version = BinaryUtil.int2byte(VERSION);//数据帧版本号
            byte[] b_M = BinaryUtil.int2byte(M);//纵向分辨率
            byte[] b_N = BinaryUtil.int2byte(N);//横向分辨率
            byte[] b_C = BinaryUtil.int2byte(C);//图像数据长度
            //先获取长度
            int size=(20+C);
            long lSize=size;
            byte[] dword_Size = BinaryUtil.long2byte(lSize);
            // The size bytes are reversed from long2byte's order before being written, unlike the
            // other header fields, which are written as int2byte returns them.
            dword_Size = BinaryUtil.bytesReverseOrder(dword_Size);
            long offset=get_ToOffset();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            for (int i = 0; i < this.frame_datas.size(); i++) {
                stream.write(b_ID);
                stream.write(b_Version);
                stream.write(dword_Size);
                stream.write(b_M);
                stream.write(b_N);
                stream.write(b_C);
                FrameLogicData f_logic= this.frame_datas.get(i);
                stream.write(JNIStreamUtil.ushortArrays2bytes(f_logic.getValues()));
                stream.write(BinaryUtil.date2byte(f_logic.getDate()));
                FrameLogicChunk flc =new FrameLogicChunk(offset,lSize);
                this.frameLogicChunkList.add(flc);
                //基础偏移
                offset=BinaryChunk.get_HeaderSize(VERSION)+20+C+offset;
            }
            return new BinaryChunk(this.get_ToID(),this.get_ToVersion(),stream.toByteArray(),false);
        }else{
            return null;
        }
    }

    @Override
    protected void OnFromChunk(BinaryChunk chunk) throws Exception {
        return;
    }


}
