/*
 * Packs a list of function usage records, each a code and a count, into a compact Base64 string
 * and unpacks it again. encodeRecord adjusts the counts, optionally filters and ranks the records,
 * then writes each pair into one of four groups depending on whether the code and the count need
 * one or two bytes. The groups are joined in a fixed order, each followed by the two-byte
 * separator 0xFFFF. decodeRecord splits on that separator and parse reads each group with the
 * widths its position implies, so both sides must keep the same group order.
 */
package com.ixbeza.infra.ota.business;

import com.ixbeza.infra.ota.business.model.FunctionRecordModel;
import com.ixbeza.infra.ota.util.ByteContainer;
import com.ixbeza.infra.ota.util.codec.Base64;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class FunctionRecordProcessor {

    /**
     * Same value as separator, as the byte pattern that split looks for.
     */
    private static final byte[] separatorBytes = {(byte) 0xFF, (byte) 0xFF};
    private static final int separator = 0xFFFF;
    private static final int One_Byte_Max = 0xFF;
    private static final int Two_Byte_Max = 0xFFFF;

    public String encodeRecord(List<FunctionRecordModel> functionRecords, boolean disableUseCountLimit) {
        ByteContainer oneByteOneByteIndex = new ByteContainer();
        ByteContainer oneByteTwoByteIndex = new ByteContainer();
        ByteContainer twoByteOneByteIndex = new ByteContainer();
        ByteContainer twoByteTwoByteIndex = new ByteContainer();


        // 避免计数值与单字节/双字节上限冲突
        functionRecords.forEach(i -> {
            if (i.getCount() == One_Byte_Max) {
                i.setCount(One_Byte_Max + 1);
            }
            if (i.getCount() == Two_Byte_Max) {
                i.setCount(Two_Byte_Max - 1);
            }
            if (i.getCount() > One_Byte_Max && (i.getCount() & 0xFF) == 0xFF) {
                i.setCount(i.getCount() - 1);
            }
        });


        // Records with a zero or negative count are never written.
        List<FunctionRecordModel> data = functionRecords.stream().filter(f -> f.getCount() > 0).collect(Collectors.toList());
        // With the limit on, OTA-only records and codes equal to 0xFF or 0xFFFF are dropped, and
        // only the 20 highest counts are kept. With the limit off, every positive record passes
        // through unsorted.
        if (!disableUseCountLimit) {
            data = data.stream()
                    .filter(i -> !i.isOtaOnly())
                    .filter(i -> i.getCountCode() != One_Byte_Max)
                    .filter(i -> i.getCountCode() != Two_Byte_Max)
                    .sorted(Comparator.comparing(FunctionRecordModel::getCount).reversed())
                    .limit(20).collect(Collectors.toList());
        }
        for (FunctionRecordModel record : data) {
            int countCode = record.getCountCode();
            int count = record.getCount();
            if (count == 0) {
                continue;
            }

            // The four conditions are exclusive: a value below 0xFF takes one byte, and one
            // strictly between 0xFF and 0xFFFF takes two. A record whose code is 0xFF or at least
            // 0xFFFF, or whose count is above 0xFFFF, matches no branch and is not written.
            if (countCode < One_Byte_Max && count < One_Byte_Max) {
                //两个1字节
                oneByteOneByteIndex.writeOneByte(countCode);
                oneByteOneByteIndex.writeOneByte(count);
            }

            if (countCode < One_Byte_Max && count > One_Byte_Max && count < Two_Byte_Max) {
                //1字节 + 2字节
                oneByteTwoByteIndex.writeOneByte(countCode);
                oneByteTwoByteIndex.writeTwoByte(count);
            }

            if (countCode > One_Byte_Max && countCode < Two_Byte_Max && count < One_Byte_Max) {
                //2字节 + 1字节
                twoByteOneByteIndex.writeTwoByte(countCode);
                twoByteOneByteIndex.writeOneByte(count);
            }

            if (countCode > One_Byte_Max && countCode < Two_Byte_Max && count > One_Byte_Max && count < Two_Byte_Max) {
                //两个2字节
                twoByteTwoByteIndex.writeTwoByte(countCode);
                twoByteTwoByteIndex.writeTwoByte(count);
            }
        }
        // The group order is 1+2, 1+1, 2+2, 2+1, and each group is followed by a separator even
        // when it is empty, so an empty input still yields four separators.
        ByteContainer byteContainer = new ByteContainer();
        if (oneByteTwoByteIndex.getSize() > 0) byteContainer.write(oneByteTwoByteIndex);
        byteContainer.writeTwoByte(separator);
        if (oneByteOneByteIndex.getSize() > 0) byteContainer.write(oneByteOneByteIndex);
        byteContainer.writeTwoByte(separator);
        if (twoByteTwoByteIndex.getSize() > 0) byteContainer.write(twoByteTwoByteIndex);
        byteContainer.writeTwoByte(separator);
        if (twoByteOneByteIndex.getSize() > 0) byteContainer.write(twoByteOneByteIndex);
        byteContainer.writeTwoByte(separator);


        byte[] bytes = byteContainer.getBytes();

        return Base64.encode(bytes);
    }

    public List<FunctionRecordModel> decodeRecord(String base64) {

        List<FunctionRecordModel> records = new ArrayList<>();

        byte[] bytes = Base64.decode(base64);

        ByteContainer byteContainer = new ByteContainer(bytes);

        // Expects the layout encodeRecord writes; the first four pieces are taken as the four
        // groups in that order.
        List<ByteContainer> split = byteContainer.split(separatorBytes);

        ByteContainer oneByteTwoByteIndex = split.get(0);
        ByteContainer oneByteOneByteIndex = split.get(1);
        ByteContainer twoByteTwoByteIndex = split.get(2);
        ByteContainer twoByteOneByteIndex = split.get(3);

        // Groups are decoded in storage order, so the result is ordered by byte widths rather than
        // by the order in which records were encoded.
        parse(oneByteTwoByteIndex, records, 1, 2);
        parse(oneByteOneByteIndex, records, 1, 1);
        parse(twoByteTwoByteIndex, records, 2, 2);
        parse(twoByteOneByteIndex, records, 2, 1);


        return records;
    }

    /**
     * Walks one group pair by pair, reading two-byte values high byte first, so bytes 0x01 0x2C
     * give 300. The group length must be a multiple of the pair size.
     */
    private void parse(ByteContainer data, List<FunctionRecordModel> records, int countCodeLength, int countLength) {
        int position = 0;

        while (position < data.getSize()) {
            int countCode;
            int count;

            if (countCodeLength == 1 && countLength == 2) {
                //取index （1字节）
                countCode = data.get(position++) & 0xFF;

                //取count（2字节）
                count = (data.get(position++) & 0xFF) << 8;
                count += (data.get(position++) & 0xFF);
            } else if (countCodeLength == 1 && countLength == 1) {
                //取index （1字节）
                countCode = data.get(position++) & 0xFF;

                //取count（1字节）
                count = data.get(position++) & 0xFF;
            } else if (countCodeLength == 2 && countLength == 2) {
                //取index （2字节）
                countCode = (data.get(position++) & 0xFF) << 8;
                countCode += (data.get(position++) & 0xFF);

                //取count（2字节）
                count = (data.get(position++) & 0xFF) << 8;
                count += (data.get(position++) & 0xFF);
            } else if (countCodeLength == 2 && countLength == 1) {
                //取index （2字节）
                countCode = (data.get(position++) & 0xFF) << 8;
                countCode += (data.get(position++) & 0xFF);

                //取count（1字节）
                count = data.get(position++) & 0xFF;
            } else {
                // Only the four width combinations that decodeRecord passes are accepted.
                throw new RuntimeException(
                        "unsupported keyBytes:" + countCodeLength + ",valueBytes:" + countLength
                );
            }


            // A decoded record carries only a code and a count; its other fields keep the model's
            // defaults.
            FunctionRecordModel record = new FunctionRecordModel();
            record.setCount(count);
            record.setCountCode(countCode);
            records.add(record);

        }
    }
}
