/*
 * Holds a camera's identity strings, lens list with temperature ranges, and capability limits, all
 * filled by decoding one fixed-layout byte block in toObject; every other method is a plain
 * getter. toObject reads thirteen 80-character strings from the start, jumps to absolute offset
 * 2048 for a parameter version, a lens count and the lens records, then jumps to offset 4096 for
 * crop size, frame rate, vendor id and analysis-tool limits. The seal flag, the three dates and
 * update_counter are not written by toObject, so they keep their defaults unless other code sets
 * them.
 */
package com.ixbeza.ir.camera;

import com.Torrebex.BinaryReader;

import java.io.IOException;
import java.util.Date;

public class CameraParameter {
    public String id = "", sn_0 = "", sn_1 = "", model = "";
    public String version = "", hardware = "", hardware_version = "";
    public String sensor = "", sensor_sn = "", fpga_version = "";
    public String tag_0 = "", tag_1 = "", tag_2 = "";
    public boolean sealed = false;
    public Date seal_date, create_date, modify_date;
    public int update_counter = 0;
    public String param_version = "";
    public int lens_count = 0;
    public CameraLens[] camera_lens = null;

    /**
     * max_frame_rate and max_point_num have no initializer and start at 0, while the region and
     * line limits below start at Integer.MAX_VALUE, so they mean "no limit" until toObject reads
     * real values.
     */
    public int crop_width = 0, crop_height = 0, max_frame_rate, vendor_id = 0, max_point_num;
    public int max_region_num = Integer.MAX_VALUE;
    public int max_line_num = Integer.MAX_VALUE;

    public int get_max_region_num(){
        return max_region_num;
    }
    public int get_max_line_num(){
        return max_line_num;
    }
    public int get_max_point_num(){
        return max_point_num;
    }

    public String getId() {
        return id;
    }

    public String getSn_0() {
        return sn_0;
    }

    public String getSn_1() {
        return sn_1;
    }

    public String getModel() {
        return model;
    }

    public String getVersion() {
        return version;
    }

    public String getHardware() {
        return hardware;
    }

    public String getHardware_version() {
        return hardware_version;
    }

    public String getSensor() {
        return sensor;
    }

    public String getSensor_sn() {
        return sensor_sn;
    }

    public String getFpga_version() {
        return fpga_version;
    }

    public String getTag_0() {
        return tag_0;
    }

    public String getTag_1() {
        return tag_1;
    }

    public String getTag_2() {
        return tag_2;
    }

    public boolean isSealed() {
        return sealed;
    }

    public Date getSeal_date() {
        return seal_date;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public Date getModify_date() {
        return modify_date;
    }

    public int getUpdate_counter() {
        return update_counter;
    }

    public String getParam_version() {
        return param_version;
    }

    public int getLens_count() {
        return lens_count;
    }

    public CameraLens[] getCamera_lens() {
        return camera_lens;
    }

    public int getCrop_width() {
        return crop_width;
    }

    public int getCrop_height() {
        return crop_height;
    }

    public int getMax_frame_rate() {
        return max_frame_rate;
    }

    public int getVendor_id() {
        return vendor_id;
    }

    /**
     * A null array returns at once with nothing changed. On an IOException the stack trace is
     * printed and parsing stops, so fields read before the failure hold new values and the rest
     * keep their earlier ones.
     */
    public void toObject(byte[] data) {
        if (data == null)
            return;
        BinaryReader reader = new BinaryReader(data);
        try {
            id = reader.ReadString(80);
            sn_0 = reader.ReadString(80);
            sn_1 = reader.ReadString(80);
            model = reader.ReadString(80);
            version = reader.ReadString(80);
            hardware = reader.ReadString(80);
            hardware_version = reader.ReadString(80);
            sensor = reader.ReadString(80);
            sensor_sn = reader.ReadString(80);
            fpga_version = reader.ReadString(80);
            tag_0 = reader.ReadString(80);
            tag_1 = reader.ReadString(80);
            tag_2 = reader.ReadString(80);
            // set_position takes an absolute offset, so the second section always starts at 2048
            // however many bytes the identity strings consumed.
            reader.set_position(2048);
            param_version = reader.ReadString(80);
            lens_count = reader.ReadInt32();
            // Only 1 to 10 lenses are accepted; any other count returns here, so camera_lens stays
            // as it was and the block at 4096 is not read.
            if (lens_count <= 0 || lens_count > 10)
                return;
            camera_lens = new CameraLens[lens_count];
            // Records are addressed from the byte just after the count, which fixes where lens j
            // begins.
            long position2 = reader.get_position();
            for (int j = 0; j < lens_count; ++j) {
                // Each lens record has a fixed stride of 124 bytes; for example lens 2 starts 248
                // bytes after the count. Seeking at the start of every record means however many
                // range bytes one lens reads, the next lens is not shifted.
                reader.set_position(position2 + j * 124);
                String name = reader.ReadString(60);
                String tag = reader.ReadString(20);
                int range_count = reader.ReadInt32();
                CameraLens lens = new CameraLens(name);
                lens.setTag(tag);
                lens.setId(j);
                // range_count is not bounded; zero or a negative count leaves the lens with no
                // ranges.
                for (int k = 0; k < range_count; ++k) {
                    int minTemp = reader.ReadInt32();
                    int maxTemp = reader.ReadInt32();
                    CameraLenRange range = new CameraLenRange(minTemp, maxTemp);
                    // Range ids use this lens's own range_count; for example with 3 ranges per
                    // lens, lens 1 gets ids 3, 4 and 5.
                    range.setId(j * range_count + k);
                    lens.addRange(range);
                }
                camera_lens[j] = lens;
            }
            // The third section is seven consecutive int32 values starting at fixed offset 4096,
            // read in the order assigned below.
            reader.set_position(4096);
            crop_width = reader.ReadInt32();
            crop_height = reader.ReadInt32();
            max_frame_rate = reader.ReadInt32();
            vendor_id = reader.ReadInt32();
            max_region_num = reader.ReadInt32();  // 分析工具数量
            max_point_num = reader.ReadInt32();
            max_line_num = reader.ReadInt32();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        reader.Close();
    }
}
