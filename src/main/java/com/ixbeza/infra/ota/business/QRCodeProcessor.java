/*
 * Builds and parses the payload for an OTA check code. generate stamps a fresh nonce on the model,
 * joins the bundle ID, sequence number, v1, v2, nonce and encoded function records with '&', and
 * compresses that text with the shared Huffman codec. decode reverses those steps.
 */
package com.ixbeza.infra.ota.business;

import com.ixbeza.infra.ota.business.model.GenerateQRCodeModel;
import com.ixbeza.infra.ota.util.DateUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class QRCodeProcessor {

    private QRCodeHuffmanCodec huffmanCodec = QRCodeHuffmanCodec.getInstance();

    public String generate(GenerateQRCodeModel model, boolean useStandardQRCode) {
        if (model == null) {
            return null;
        }
        FunctionRecordProcessor functionRecordProcessor = new FunctionRecordProcessor();
        String nonce = DateUtil.getSecondTimeStampBase62();
        // Sets the nonce on the caller's model, so the caller sees the nonce that went into the
        // payload.
        model.setNonce(nonce);

        StringBuilder builder = new StringBuilder();
        // The standard flag also turns off the record limit, so the standard format carries every
        // record with a positive count.
        String encodeRecord = functionRecordProcessor.encodeRecord(model.getFunctionRecords(), useStandardQRCode);
        builder.append(model.getBundleId()).append("&")
                .append(model.getSeqNo()).append("&")
                .append(model.getV1()).append("&")
                .append(model.getV2()).append("&")
                .append(nonce).append("&")
                .append(encodeRecord);

        String d = huffmanCodec.encode(builder.toString());
        if (useStandardQRCode) {
            //标准二维码格式
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            Map<String, Object> map = new HashMap<>();
            map.put("d",d);

            return gson.toJson(map);
        } else {
            //私有格式
            return "http://ota.example/ota/check?d="+ d;
        }


    }

    public GenerateQRCodeModel decode(String d) {
        GenerateQRCodeModel model = new GenerateQRCodeModel();
        String text = huffmanCodec.decode(d);

        // Expects six fields in the order generate writes them; no field may itself contain '&'.
        String[] msg = text.split("&");

        model.setBundleId(msg[0]);
        model.setSeqNo(msg[1]);
        model.setV1(msg[2]);
        model.setV2(msg[3]);
        model.setNonce(msg[4]);

        FunctionRecordProcessor processor = new FunctionRecordProcessor();

        model.setFunctionRecords(processor.decodeRecord(msg[5]));

        return model;
    }
}
