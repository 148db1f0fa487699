/*
 * Drives the in-app upgrade flow from a confirmation dialog through download, signature check and
 * launch of the system installer. It reads version, size, download URI and file paths from
 * VersionCheckHandler, which must hold a completed check before the dialog is shown. Accepting
 * installs a cached APK if one is valid, otherwise it opens a progress dialog and downloads with
 * OkGo. Downloads carry the tag "UpdateAPPHandler" so the cancel button can stop them. The
 * optional msgHandler gets an empty message 200 when the flow ends by cancel, by handing off to
 * the installer, or by confirming a download error.
 */
package irs.Business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import irs.TinView.R;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateAPPHandler
{
    /**
     * Single shared instance; it keeps the dialogs, cancel flag and message handler between calls.
     */
    private static UpdateAPPHandler handler=null;

    /**
     * Replaced on every getInstance call, so dialogs and the installer intent use the most
     * recently passed context.
     */
    private Context context=null;
    private Dialog dialog=null;
    private ProgressDialog m_pDialog;
    /**
     * Gets only empty message 200, whichever way the update flow ends.
     */
    private Handler msgHandler=null;
    int m_count=0;
    /**
     * Set by the download dialog's cancel button so the error callback can tell a user cancel from
     * a real failure.
     */
    private boolean isCancel=false;

    private UpdateAPPHandler(Context context)
    {
        this.context=context;
    }

    public void setMsgHandler(Handler msgHandler)
    {
        this.msgHandler=msgHandler;
    }

    /**
     * Lazily creates the instance on first call; later calls keep the instance but swap in the new
     * context.
     */
    public static UpdateAPPHandler getInstance(Context context)
    {
        if(handler==null)
        {
            handler=new UpdateAPPHandler(context);
        }
        else
        {
            handler.context=context;
        }
        return handler;
    }

    public void showUpdateNotifyDialog()
    {
        // Not cancelable, so the dialog closes only through one of its two buttons, and each
        // button ends in an install, a download or message 200.
        dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(GenieApplication.GetResourceString(R.string.update_notify))
                .setMessage(GenieApplication.GetResourceString(R.string.system_find_new_version)+
                        VersionCheckHandler.getInstance().getVersion()+"\n"+
                        GenieApplication.GetResourceString(R.string.system_package_size)+
                        VersionCheckHandler.getInstance().getPackageSize())
                .setPositiveButton(GenieApplication.GetResourceString(R.string.system_set_up_now), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialog.dismiss();
                        // A cached APK is reused only when isNewApkExist finds the expected file
                        // name with a matching size; otherwise a fresh download starts.
                        if (VersionCheckHandler.getInstance().isNewApkExist())
                        {
                            File updateFile = new File(VersionCheckHandler.getInstance().getAppPath());
                            doInstall(updateFile);
                            if (msgHandler != null)
                            {
                                // Sent right after doInstall returns, including when doInstall
                                // rejected and deleted the file.
                                msgHandler.sendEmptyMessage(200);
                            }
                        }
                        else
                        {
                            showDownloadDialog();
                        }
                    }
                })
                .setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        if (msgHandler != null)
                        {
                            msgHandler.sendEmptyMessage(200);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * True only when the APK's package name equals this app's and its signature array equals the
     * installed app's. An unreadable archive, missing signatures or a lookup failure all give
     * false.
     */
    private boolean hasSameSignature(File file)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName))
            {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same number of signatures in the same order.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    private void doInstall(File file)
    {
        // A rejected APK is deleted so a later isNewApkExist cannot offer it again, and any
        // progress dialog is closed.
        if (!hasSameSignature(file))
        {
            file.delete();
            if (m_pDialog != null)
            {
                m_pDialog.cancel();
            }
            return;
        }
        // 结果返回后运行安装
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // The installer receives this FileProvider content URI, whose authority comes from the
        // provider_authorities string. NEW_TASK allows starting from a context that is not an
        // Activity, and the read grant lets the installer open the URI.
        Uri uri2 = FileProvider.getUriForFile(context,context.getString(R.string.provider_authorities), file);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri2, "application/vnd.android.package-archive");
        context.startActivity(intent);
        // The progress dialog stays up until the install intent has been sent.
        if (m_pDialog != null)
        {
            m_pDialog.cancel();
        }
    }

    /**
     * Builds a horizontal, non-cancelable progress dialog, then starts the download. Dialog
     * creation comes first because downloadProgress writes to m_pDialog.
     */
    private void showDownloadDialog()
    {
        m_count=0;
        m_pDialog = new ProgressDialog(context);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_pDialog.setTitle(GenieApplication.GetResourceString(R.string.update_notify));
        m_pDialog.setMessage(GenieApplication.GetResourceString(R.string.system_find_new_version)+
                VersionCheckHandler.getInstance().getVersion()+"\n"+
                GenieApplication.GetResourceString(R.string.system_package_size)+
                VersionCheckHandler.getInstance().getPackageSize());
        m_pDialog.setProgress(100);
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(false);
        m_pDialog.setButton(DialogInterface.BUTTON_NEGATIVE,GenieApplication.GetResourceString(R.string.dialog_cancel),new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Marks the cancel before cancelling the tagged request, so any error callback
                // that follows sees isCancel and shows no error dialog.
                isCancel=true;
                OkGo.getInstance().cancelTag("UpdateAPPHandler");
                if (msgHandler != null)
                {
                    msgHandler.sendEmptyMessage(200);
                }
            }
        });
        // A null format hides the "current/max" number text under the bar.
        m_pDialog.setProgressNumberFormat(null);
        m_pDialog.show();

        doDownloadApk();
    }

    private void doDownloadApk()
    {
        // Cleared on every new download so an earlier cancel does not hide a later failure.
        isCancel=false;
        String filename=VersionCheckHandler.getInstance().getAppFileName();
        String downloadPath=VersionCheckHandler.getInstance().getUpdateFolder();
        // The file is saved in getUpdateFolder() under getAppFileName(), the same path that
        // getAppPath builds, which is why onError can delete a partial file by that path.
        OkGo.<File>get(VersionCheckHandler.getInstance().getDownloadUri())
                .tag("UpdateAPPHandler")
                .execute(new FileCallback(downloadPath, filename)
                {
                    @Override
                    public void onSuccess(File file, Call call, Response response)
                    {
                        // Installs the downloaded file, then reports message 200 whether or not
                        // the signature check passed.
                        doInstall(file);
                        if (msgHandler != null)
                        {
                            msgHandler.sendEmptyMessage(200);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e)
                    {
                        super.onError(call, response, e);
                        // Closes the progress dialog and deletes any partial file before deciding
                        // whether to tell the user.
                        if(m_pDialog!=null){m_pDialog.cancel();}
                        File file=new File(VersionCheckHandler.getInstance().getAppPath());
                        file.delete();

                        // A user cancel ends here, because the cancel button already sent message
                        // 200.
                        if(isCancel){return;}

                        dialog = new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle(GenieApplication.GetResourceString(R.string.dialog_notify))
                                .setMessage(GenieApplication.GetResourceString(R.string.system_download_error))
                                .setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_confirm), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i)
                                    {
                                        if (msgHandler != null)
                                        {
                                            msgHandler.sendEmptyMessage(200);
                                        }
                                    }
                                })
                                .create();
                        dialog.show();
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed)
                    {
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                        Log.e("UpdateAppHandler","progress="+progress);
                        // progress is a fraction from 0 to 1, scaled to the bar's 0–100 range; for
                        // example 0.375 becomes 37 after truncation.
                        m_pDialog.setProgress((int)(progress*100f));
                    }
                });
    }

}
