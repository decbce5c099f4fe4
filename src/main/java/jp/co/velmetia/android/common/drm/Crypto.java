/*
 * Wraps a native library that writes and reads encrypted song files. encrypt frames the song name
 * and data behind two big-endian int lengths, pads the result to whole 16-byte blocks, and passes
 * it to nativeencrypt. decrypt sizes a buffer from getFileSize, has nativedecrypt fill it, then
 * strips the header, name and padding. One shared instance is built when the class loads, and
 * every native call receives the Context set through setContext.
 */
package jp.co.velmetia.android.common.drm;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Crypto {
    private Context context;
    /**
     * Built in the static block right after the library loads.
     */
    private static Crypto instance;

    /**
     * Callers treat any negative return as failure, and -5 as a file I/O error.
     */
    public native int nativeencrypt(String key, byte[] input, String path, Context activity);
    public native int nativedecrypt(String key, String path, byte[] output, int output_len, Context activity);
    public native int getFileSize(String path, Context activity);
    
    static {
        System.loadLibrary("jni_crypto");
        instance = new Crypto();
    }
    
    private Crypto(){}
    
    public static Crypto getInstance(){
        return instance;
    }
    
    /** Contextのセット */
    public final void setContext(Context context) {
        // The singleton is shared, so this Context is shared too; native calls receive null until
        // it is set.
        this.context = context;
    }
    
    //暗号化メソッド
    public final void encrypt(String name, byte[] data, String outPath) throws IOException {
        //内容;パディング長(4byte)＋曲名長(4byte)＋曲名＋データ＋パディング（16バイト単位）
        int minSize = data.length +( (Integer.SIZE/8)*2) + name.getBytes().length ;
        // size becomes the smallest multiple of 16 not below minSize, and at least 16. Example:
        // 100 data bytes and a 3-byte name give minSize 111, size 112, padding 1.
        int itemSize = 16;
        int size=0;
        for(size=itemSize;size<minSize;size+=itemSize){}
        int padding = size - minSize ;
        // The new array is zero-filled, so the padding bytes need no write.
        byte[] temp = new byte[minSize + padding];
        
        int dst = 0;
        
        //暗号化に必要なパディングデータ長
        byte[] paddingbyte = writeInt(padding);
        System.arraycopy( paddingbyte, 0, temp, 0, paddingbyte.length);
        dst += paddingbyte.length;
        
        // 曲名用データ
        byte[] namebyte = writeInt(name.getBytes().length);
        System.arraycopy( namebyte, 0, temp, dst, namebyte.length);
        dst += namebyte.length;
        
        // The name is encoded with the platform default charset, as in the length written just
        // before; decrypt skips the name by this byte count.
        byte[] nameb = name.getBytes();
        System.arraycopy( nameb, 0, temp, dst, nameb.length);
        dst += nameb.length;
        
        // 曲データ
        System.arraycopy( data, 0, temp, dst, data.length);
        // dst now equals minSize. The song name, not the data, is what goes to nativeencrypt as
        // its key argument.
        dst += data.length;
        
        // DRMを呼ぶ
        int i = nativeencrypt(name, temp, outPath, context);
        // Any negative result throws IOException; -5 reports a file io error.
        if (i < 0) {
            Log.d("Crypto", "encrypt failed. ret="+i);
            if(i==-5){
                throw new IOException("file io error");
            }
            throw new IOException("encrypt failed. ret="+i);
        }
    }
    
    //復号化メソッド
    public final byte[] decrypt(String key, String path) throws IOException {
        // ファイルサイズを取得
        int size = getFileSize(path, context);
        // A size of zero, or a negative code other than -5, returns null rather than throwing.
        if (size <= 0) {
            Log.d("Crypto", "getFileSize failed. ret="+size);
            if(size==-5){
                throw new IOException("file io error");
            }else{
                return null;
            }
        }
        // The lengths below are derived from this file size, not from nativedecrypt's return
        // value.
        byte[] tempbyte = new byte[size];
        // 復号
        int i = nativedecrypt(key, path, tempbyte, size, context);
        if (i < 0) {
            Log.d("Crypto", "decrypt failed. ret="+i);
            if(i==-5){
                throw new IOException("file io error");
            }
            return null;
        }
        //復号結果よりパラメータを算出
        int dst = 0;
        //パディングデータ長を取得
        byte[] padding = new byte[4];
        System.arraycopy(tempbyte, dst, padding, 0, padding.length);
        dst = padding.length;
        int paddingLength = readInt(padding);
        //曲名のデータ長を取得
        byte[] title = new byte[4];
        System.arraycopy(tempbyte, dst, title, 0, title.length);
        dst += title.length;
        int titleLength = readInt(title);
        //残りが楽曲データ
        int musicDataLength = size - padding.length - title.length - titleLength - paddingLength;
        //楽曲データを取得（ヘッダとパディングは削除）
        byte[] musicData = new byte[musicDataLength];
        // The data starts after the 8 header bytes and the name. Example: size 112, padding 1 and
        // name length 3 copy 100 bytes from offset 11. Lengths larger than size make the array
        // length negative, which throws NegativeArraySizeException.
        System.arraycopy( tempbyte, dst + titleLength, musicData, 0, musicDataLength);
        
        return musicData;
    }
    
    /**
     * Reads a big-endian int as writeInt writes it; fewer than 4 bytes raise EOFException.
     */
    private static final int readInt(byte[] src) throws IOException {
        ByteArrayInputStream baos = new ByteArrayInputStream(src);
        DataInputStream dos = new DataInputStream(baos);
        try {
            return dos.readInt();
        } finally {
            dos.close();
        }
    }
    private static final byte[] writeInt(int src) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(src);
            return baos.toByteArray();
        } finally {
            dos.close();
        }
    }
}
