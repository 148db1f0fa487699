/*
 * Wraps an encrypted-file SDK for three update steps: decrypting a package into a fixed file name,
 * building a code string from device and package versions, and verifying a code against the same
 * versions. Each method opens its own SDK instance on the given file. loadCheckValidEncryptStr and
 * checkCode format V1 and V2 identically, so the values generated and the values checked describe
 * the same device and package.
 */
package com.ixbeza.xframe.infras.ota.view;

import android.util.Pair;

import com.ixbeza.infra.ota.business.QRCodeProcessor;
import com.ixbeza.infra.ota.business.VerifyCodeProcessor;
import com.ixbeza.infra.ota.business.model.GenerateQRCodeModel;
import com.ixbeza.infra.ota.business.model.SoftwareUpgradeCheckModel;
import com.ixbeza.infra.ota.filesdk.EncryptFileSDK;
import com.ixbeza.xframe.infras.ota.StatisticsHandler;
import com.ixbeza.xframe.infras.ota.config.UpdateParams;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;

import java.io.File;

public class UpdateAPKHelper {

    public static final String APP_FILE_DIR = "sdcard/update";

    public static final String APP_FILE_NAME = "update.apk";

    public String decryptAPK(String file, String outDir) {
        File dir = new File(outDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Output is always outDir/update.apk, and any existing file there is deleted first, so if
        // the source can't be opened no file exists at the returned path.
        String output = outDir + "/" + APP_FILE_NAME;
        if (FileUtils.isFileExit(output)) {
            File f = new File(output);
            f.delete();
        }
        EncryptFileSDK encryptFileSDK = new EncryptFileSDK();
        if (encryptFileSDK.open(file)) {
            encryptFileSDK.decryptSoftwareFile(output);
        }
        // Closed whether or not open succeeded.
        encryptFileSDK.close();
        return output;
    }

    public Pair<String, String> loadCheckValidEncryptStr(UpdateParams params, String filePath) {
        EncryptFileSDK encryptFileSDK = new EncryptFileSDK();
        if (encryptFileSDK.open(filePath)) {
            QRCodeProcessor qrCodeProcessor = new QRCodeProcessor();
            GenerateQRCodeModel codeModel = new GenerateQRCodeModel();
            codeModel.setSeqNo(params.deviceSeqNo);
            // V1 is the app version name with every "-d" removed, then "." and the version code,
            // e.g. "2.3-d" and 15 give "2.3.15"; V2 joins the package's own version name and code
            // the same way.
            codeModel.setV1(params.versionName.replaceAll("-d", "") + "." + params.versionCode);
            codeModel.setBundleId(encryptFileSDK.getBundleId());
            codeModel.setV2(encryptFileSDK.getSoftwareVersionName() + "." + encryptFileSDK.getSoftwareVersionCode());
            codeModel.setFunctionRecords(StatisticsHandler.loadStatisticsData());
            String code = qrCodeProcessor.generate(codeModel, true);
            encryptFileSDK.close();
            // Returns the generated code paired with the model's nonce; returns null when the file
            // can't be opened.
            return new Pair<>(code, codeModel.getNonce());
        }
        return null;
    }

    public boolean checkCode(UpdateParams params, String filePath, String code, String nonce) {
        EncryptFileSDK encryptFileSDK = new EncryptFileSDK();
        if (encryptFileSDK.open(filePath)) {
            SoftwareUpgradeCheckModel checkModel = new SoftwareUpgradeCheckModel();
            checkModel.setDeviceSeqNo(params.deviceSeqNo);
            // Built exactly like the model in loadCheckValidEncryptStr, plus the nonce passed in.
            checkModel.setV1(params.versionName.replaceAll("-d", "") + "." + params.versionCode);
            checkModel.setBundleID(encryptFileSDK.getBundleId());
            checkModel.setV2(encryptFileSDK.getSoftwareVersionName() + "." + encryptFileSDK.getSoftwareVersionCode());
            checkModel.setNonce(nonce);
            VerifyCodeProcessor codeProcessor = new VerifyCodeProcessor();
            return codeProcessor.verifyCode(checkModel, code);
        }
        // A file that can't be opened counts as a failed check.
        return false;
    }
}
