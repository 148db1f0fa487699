/*
 * Converts between primitive values, strings, dates and byte arrays in both byte orders. The pairs
 * int2byte/byte2int, short2bytes/byte2short, char2byte/byte2char, float2byte/byte2float and
 * byte2long are little-endian, while long2byte emits big-endian, so double2byte and date2byte
 * reverse its output to stay little-endian. The h and l helpers decode big- and little-endian
 * input explicitly, and GetTicks turns a Date into a count of 100-nanosecond units for date2byte.
 */
package com.Torrebex;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BinaryUtil {

	public static byte[] long2byte(long s) {

		byte[] buffer = new byte[8];
		for (int i = 0; i < 8; i++) {
			// Shift is 56 for i=0 down to 0 for i=7, so buffer[0] holds the most significant byte.
			int offset = 64 - (i + 1) * 8;
			long l=s >> offset;
			
			buffer[i] =(byte)( (l) & 0xff);
		}
		
		return buffer;
	}
	
	public static long byte2long(byte[] bytes) {
        long value = 0;
        // Starts from bytes[7] and shifts it upward, so bytes[0] ends least significant:
        // little-endian, the reverse of long2byte.
        for (int i = 7; i >=0; i--) {
            value <<= 8;
            int b = bytes[i] & 0xFF;
            value |= b;
        }
        return value;
    }
    
    public static byte[] int2byte(int i) {
        byte[] bt = new byte[4];
        bt[0] = (byte)(0xff & i);
        bt[1] = (byte)((0xff00 & i) >> 8);
        bt[2] = (byte)((0xff0000 & i) >> 16);
        // The unsigned shift keeps the top byte from sign-extending.
        bt[3] = (byte)((0xff000000 & i) >>> 24);
        return bt;
   }
    
    public static int byte2int(byte[] buf)  
    {  
        // Shifting buf[2] left 24 then unsigned right 8 puts it in bits 16-23 with the sign bits
        // cleared; buf[3] supplies bits 24-31.
        int iRet = (buf[0]&0xFF) | ((buf[1]<<8)& 0xFF00) | ((buf[2]<<24) >>>8) | (buf[3]<<24);  
        return iRet;  
    }  
    
    public static byte[] short2bytes(short s) {
        byte[] buffer = new byte[2];
        buffer[1] = (byte)(s >> 8);
        buffer[0] = (byte) s;
        return buffer;
    }
    
    public static short byte2short(byte[] b) {
        int s = 0;
        // Sign extension of b[1] lands above bit 15 and is dropped by the short cast.
        s = b[1]<<8 |(b[0]& 0xFF);
        return (short)s;
    }
    
    public static byte[] char2byte(char c) {  
        byte[] b = new byte[2];  
        int int_chat = (int) c;
        for (int i = 0; i < b.length; i++) {  
            b[i] = new Integer(int_chat & 0xff).byteValue();
            int_chat = int_chat >> 8;  
        }  
        return b;
    }
    
    public static char byte2char(byte[] b){
    	// Negative bytes get 0x100 added so they count as 0..255; b[1] is the high byte.
    	char c = (char) ((b[1]>=0?b[1]:b[1]+0x100)*0x100
    			+(b[0]>=0?b[0]:b[0]+0x100));
    	return c;
    }
    
    public static byte[] float2byte(float f) {
        // 把float转换为byte[]
        int fbit = Float.floatToIntBits(f);
        byte[] buffer = new byte[4];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = new Integer(fbit).byteValue();
            fbit >>= 8;
        }
        return buffer;
    }
    
    public static float byte2float(byte[] buffer) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (long)buffer[i] << (8 * i);
            // Clears the sign extension of the byte just ORed in: the mask is 0xFF, 0xFFFF,
            // 0xFFFFFF, then 0xFFFFFFFF as i goes 0..3.
            value &= (0xffffffffL >>> (24 - i * 8));
        }
        return Float.intBitsToFloat((int)value);
    }
    
    public static byte[] double2byte(double v) {
        return bytesReverseOrder(long2byte(Double.doubleToLongBits(v)));
    }
    public static double byte2double(byte[] buffer) {
        return Double.longBitsToDouble(byte2long(buffer));
    }

	
	/**
	 * Integer转byte数组 LH
	 */
	public static byte[] toLH(int n) {
		byte[] b = new byte[4];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff);
		return b;
	}

	/**
	 * Integer转byte数组 HH
	 */
	public static byte[] toHH(int n) {
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff);
		return b;
	}

	/**
	 * Short转byte数组 LH
	 */
	public static byte[] toLH(short n) {
		byte[] b = new byte[2];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		return b;
	}

	/**
	 * Short转byte数组 HH
	 */
	public static byte[] toHH(short n) {
		byte[] b = new byte[2];
		b[1] = (byte) (n & 0xff);
		b[0] = (byte) (n >> 8 & 0xff);
		return b;
	}

	/**
	 * float转byte数组 LH
	 */
	public static byte[] toLH(float n) {
		return toLH(Float.floatToRawIntBits(n));
	}

	/**
	 * float转byte数组 HH
	 */
	public static byte[] toHH(float n) {
		return toHH(Float.floatToRawIntBits(n));
	}

	/**
	 * 字符串末尾补空格到指定字节长度
	 */
	public static byte[] stringToBytes(String s, int length) {
		// Pads with spaces, counting bytes in the default charset; a string already at or past
		// length comes back unchanged, not cut.
		while (s.getBytes().length < length) {
			s += " ";

		}
		return s.getBytes();
	}

	/**
	 * 字节转换成字符 ASCII码
	 */
	public static String bytesToString(byte[] b) {

		StringBuffer sbf = new StringBuffer("");
		for (byte v : b) {
			// Masking maps each byte to a char in 0..255.
			sbf.append((char) (v & 0xFF));
		}
		return sbf.toString();
	}

	/**
	 * 字符串转换成字节
	 */
	public static byte[] stringToBytes(String s) {

		return s.getBytes();

	}

	/**
	 * 字符串按指定编码转换成字节
	 */
	public static byte[] stringToBytes(String string, String encode) {
		try {
			return string.getBytes(encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An unsupported encoding name yields an empty array.
		return new byte[0];
	}

	/**
	 * 将高端模式的4字节转换成整型
	 */
	public static int hBytesToInt(byte[] bytes) {
		int d = 0;
		for (int i = 0; i < 3; i++) {
			// Adding 256 before a negative byte is added makes it count as 0..255. Example
			// {01,02,03,04}: 256, 66048, 16909056, then +4 gives 0x01020304.
			if (bytes[i] < 0) {
				d += 256;
			}
			d = (bytes[i] + d) * 256;
		}
		if (bytes[3] < 0) {
			d += 256;
		}
		d += bytes[3];
		return d;
	}

	/**
	 * 将低端模式的4字节转换成整型
	 */
	public static int lBytesToInt(byte[] bytes) {
		int d = 0;
		for (int i = 0; i < 3; i++) {
			if (bytes[3 - i] < 0) {
				d += 256;
			}
			d = (bytes[3 - i] + d) * 256;
		}
		if (bytes[0] < 0) {
			d += 256;
		}
		d += bytes[0];
		return d;
	}

	public static short hBytesToShort(byte[] bytes) {
		int d = 0;
		// Runs once: the hBytesToInt scheme for two bytes, with bytes[0] high.
		for (int i = 0; i < 1; i++) {
			if (bytes[i] < 0) {
				d += 256;
			}
			d = (bytes[i] + d) * 256;
		}
		if (bytes[1] < 0) {
			d += 256;
		}
		d += bytes[1];
		return (short) d;
	}

	/**
	 * 将高端模式的2字节转换成无符号short 0 ~ 65535
	 */
	public static int hBytesToUShort(byte[] bytes) {
		return hBytesToShort(bytes) & 0xffff;
	}

	/**
	 * 将低端模式的2字节转换成无符号short 0 ~ 65535
	 */
	public static int lBytesToUShort(byte[] bytes) {
		return lBytesToShort(bytes) & 0xffff;
	}

	/**
	 * 将低端模式的2字节转换成short （有符号）-32768 ~32767
	 */
	public static short lBytesToShort(byte[] bytes) {
		int d = 0;
		// Mirror of hBytesToShort with bytes[1] as the high byte.
		for (int i = 0; i < 1; i++) {
			if (bytes[1 - i] < 0) {
				d += 256;
			}
			d = (bytes[1 - i] + d) * 256;
		}
		if (bytes[0] < 0) {
			d += 256;
		}
		d += bytes[0];
		return (short) d;
	}

	/**
	 * 将高端模式的4字节转换成float
	 */
	public static float hBytesToFloat(byte[] buffer) {

		Float value = new Float(0.0);
		long v = 0L;

		// bytes[0] supplies the top 8 bits of the float's bit pattern.
		v = (((buffer[0] & 0xff) << 8 | buffer[1] & 0xff) << 8
				| buffer[2] & 0xff) << 8 | buffer[3] & 0xff;
		return Float.intBitsToFloat((int) v);
	}

	/**
	 * 将低端模式的4字节转换成float
	 */
	public static float lBytesToFloat(byte[] buffer) {
		Float value = new Float(0.0);
		long v = 0L;

		// Here bytes[3] supplies the top 8 bits.
		v = (((buffer[3] & 0xff) << 8 | buffer[2] & 0xff) << 8
				| buffer[1] & 0xff) << 8 | buffer[0] & 0xff;
		return Float.intBitsToFloat((int) v);
	}

	// 两个字节以上的字节序的倒序算法
	public static byte[] bytesReverseOrder(byte[] b) {
		int length = b.length;
		byte[] buffer = new byte[length];
		for (int i = 0; i < length; i++) {
			buffer[length - i - 1] = b[i];
		}
		return buffer;
	}

	public static byte[] date2byte(Date dt) {

		long ticks = GetTicks(dt);

		var buffer = long2byte(ticks);
		// Reversing the big-endian long2byte output gives the little-endian layout that byte2long,
		// and so BinaryReader.ReadInt64, decodes.
		buffer = bytesReverseOrder(buffer);
		return buffer;
	}

	public static long GetTicks(Date dt) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
		// Date fields are taken in the default time zone, then rebuilt in a Calendar.
		String ldt = sdf.format(dt); // "2009/09/01/12/13/30";

		String[] d = ldt.split("/");

		Calendar now = Calendar.getInstance();
		// Reference point: year 1, January (month 0), day 3, midnight; Calendar months count from
		// 0, hence the -1 below.
		now.set(1, 0, 3, 0, 0, 0); // 注意12小时制和24小时制的区别
		
		Calendar date = Calendar.getInstance();
		date.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1,
				Integer.parseInt(d[2]), Integer.parseInt(d[3]),
				Integer.parseInt(d[4]), Integer.parseInt(d[5]));

		long f_date = now.getTime().getTime();
		long f_now = date.getTime().getTime();
		// Integer division truncates to whole seconds, which the return scales by 10^7 into
		// 100-nanosecond units.
		long v = (f_now - f_date) / 1000;

		return v * 10000000l;
	}
}
