/*
 * Reads an identity record from a key file at the SD card root when initSecret runs. The file text
 * is Base64-decoded, each hex pair becomes one character, and the result is split on colons into a
 * serial and three tags. The getters return null until a record is read, and stay null if the file
 * is absent or empty.
 */
package IR.Rensabex;

import android.text.TextUtils;

import com.ixbeza.xframe.infras.util.Base64Util;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.util.SDCardUtil;

import java.io.File;

public class SecretKey
{
    private  static SecretKey instance = null;

    private String serialNo;
    private String tag0;
    private String tag1;
    private String tag2;

    /**
     * The constructor is private, so this shared instance is the only one.
     */
    public static SecretKey getInstance()
    {
        if(null == instance)
        {
            instance = new SecretKey();
        }
        return instance;
    }

    public String getSerialNo()
    {
        return serialNo;
    }

    public String getTag0()
    {
        return tag0;
    }

    public String getTag1()
    {
        return tag1;
    }

    public String getTag2()
    {
        return tag2;
    }

    private SecretKey()
    {
        
    }

    /**
     * Must run before the getters return anything. A later call overwrites only the fields the new
     * record supplies.
     */
    public void initSecret()
    {
        try
        {
            String keyPath = SDCardUtil.combinePath(SDCardUtil.getSDCardPath(), "LinkIR.Key");

            if(FileUtils.isFileExit(keyPath))
            {
                String data = FileUtils.readFromFile(new File(keyPath));

                if(!TextUtils.isEmpty(data))
                {

                    data = Base64Util.base64ToString(data);

                    // An odd trailing digit is dropped; nine characters give four pairs.
                    int strLength = data.length()/2;

                    StringBuilder builder = new StringBuilder();


                    // Each pair of hex digits is one character of "serial:tag0:tag1:tag2"
                    for(int index = 0; index < strLength; ++index)
                    {
                        // A pair that is not hex throws NumberFormatException, which the catch
                        // below swallows. No field changes in that case, because fields are set
                        // only after the split.
                        builder.append((char)Integer.parseInt(data.substring(index*2, index*2 + 2),16));
                    }

                    // split drops trailing empty strings, so a short record leaves the later
                    // fields as they were. Values after the fourth are ignored.
                    String [] values = builder.toString().split(":");

                    for(int index = 0; index < values.length; ++index)
                    {
                        if(index == 0)
                        {
                            serialNo = values[0];

                        }
                        else if(index == 1)
                        {
                            tag0 = values[1];

                        }
                        else if(index == 2)
                        {
                            tag1 = values[2];

                        }
                        else if(index == 3)
                        {
                            tag2 = values[3];

                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {

        }
    }


}
