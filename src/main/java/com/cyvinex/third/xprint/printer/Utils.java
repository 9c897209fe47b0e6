/*
 * Builds the text and command bytes for receipt rows on the 80 printer (48 bytes per line) and the
 * 58 printer (32 bytes per line): dashed rules, padded two- and three-column rows, continuation
 * lines for an overlong first column, and QR code rasters. Width is measured in GBK bytes, so
 * strTobytes encodes every string as GBK, and subString trims a string until its byte width, times
 * a scale for double-size text, fits. The column builders return a String or its GBK bytes. The
 * continuation builders pick up where subString cut the first row. QR output goes from content to
 * a ZXing bit matrix, then to a black-and-white bitmap, then to a raster print command.
 */
package com.cyvinex.third.xprint.printer;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.posprinter.utils.BitmapProcess;
import net.posprinter.utils.BitmapToByteData;
import net.posprinter.utils.DataForSendToPrinterPos58;
import net.posprinter.utils.DataForSendToPrinterPos80;

public class Utils {

    //80打印机每行字节数
    private static final int LINE_BYTE_SIZE_80 = 48;
    //58打印机每行字节数
    private static final int LINE_BYTE_SIZE_58 = 32;

    /**
     * 获取字符串字节长度
     */
    private static int getBytesLength(String msg) {
        // The byte count stands in for printed width: in GBK, the printer's encoding, an ASCII
        // char takes one byte (one cell) and a CJK char takes two.
        return msg.getBytes(Charset.forName("GBK")).length;
    }

    /**
     * 获取一行横线的指令
     */
    public static byte[] getLine80() {
        // Each dash is one GBK byte, so 48 dashes fill exactly one 80 line; no line feed is
        // appended, so the caller must add one.
        StringBuilder line = new StringBuilder();
        for(int i=0;i<LINE_BYTE_SIZE_80;i++) {
            line.append("-");
        }
        return strTobytes(line.toString());
    }

    /**
     * 获取58打印机一行横线指令
     */
    public static byte[] getLine58() {
        // 32 single-byte dashes fill one 58 line; as with getLine80, no feed is appended.
        StringBuilder line = new StringBuilder();
        for(int i=0;i<LINE_BYTE_SIZE_58;i++) {
            line.append("-");
        }
        return strTobytes(line.toString());
    }

    /**
     * Returns null if strTobytes cannot encode the row.
     */
    public static byte[] getTwoColumn80(String nameStr, String numStr, boolean checkBold, int columnCount) {
        return strTobytes(getTwoColumn80Str(nameStr,numStr,checkBold,columnCount));
    }

    public static byte[] getTwoColumn58(String nameStr, String numStr, boolean checkBold, int columnCount) {
        return strTobytes(getTwoColumn58Str(nameStr,numStr,checkBold,columnCount));
    }

    /**
     * Left-aligns nameStr and right-aligns numStr across 48 bytes, after trimming the name to
     * columnCount bytes. The trim uses scale 2 when bold, because double-size text takes two cells
     * per byte. Example, not bold: "Tea" (3) and "12.50" (5) give 48-3-5 = 40 spaces. If the two
     * columns together exceed the line, space goes negative, the loop adds nothing, and the row
     * runs past the line.
     */
    public static String getTwoColumn80Str(String nameStr, String numStr, boolean checkBold, int columnCount) {
        StringBuilder twoColumn = new StringBuilder();
        //处理第一列
        nameStr = subString(nameStr, columnCount,checkBold?2:1);
        int nameBytesLength = getBytesLength(nameStr);

        //第一列有效打印宽度
        int validNameWidth = checkBold?nameBytesLength*2:nameBytesLength;

        int numBytesLength = getBytesLength(numStr);
        //第二列有效打印宽度
        int validNumWidth = checkBold?numBytesLength*2:numBytesLength;

        //拼接第一列
        twoColumn.append(nameStr);

        //第一列补全空格
        int space = LINE_BYTE_SIZE_80-validNameWidth-validNumWidth;
        // Bold example: widths double to 6 and 10, so space is 48-16 = 32, halved to 16. The
        // padding spaces print double width too, so 3+16+5 = 24 bytes fill 48 cells.
        if(checkBold) {
            space /= 2;
        }
        for(int i=0;i<space;i++) {
            twoColumn.append(" ");
        }
        //拼接第二列
        twoColumn.append(numStr);
        return twoColumn.toString();
    }

    /**
     * Unlike the 80 variant, the name is always trimmed with scale 1, and the padding is not
     * halved when bold. Example, bold, "Tea" and "12.50": 32-6-10 = 16 spaces.
     */
    public static String getTwoColumn58Str(String nameStr, String numStr, boolean checkBold, int columnCount) {
        StringBuilder twoColumn = new StringBuilder();
        //处理第一列
        nameStr = subString(nameStr, columnCount,1);
        int nameBytesLength = getBytesLength(nameStr);

        //第一列有效打印宽度
        int validNameWidth = checkBold?nameBytesLength*2:nameBytesLength;

        int numBytesLength = getBytesLength(numStr);
        //第二列有效打印宽度
        int validNumWidth = checkBold?numBytesLength*2:numBytesLength;

        //拼接第一列
        twoColumn.append(nameStr);
        //第一列补全空格
        int space = LINE_BYTE_SIZE_58-validNameWidth-validNumWidth;
        for(int i=0;i<space;i++) {
            twoColumn.append(" ");
        }
        //拼接第二列
        twoColumn.append(numStr);
        return twoColumn.toString();
    }

    public static byte[] getThreeColumn80(String nameStr, String countStr, String priceStr, int nameColumnCount, int countColumnCount) {
       return strTobytes(getThreeColumn80Str(nameStr,countStr,priceStr,nameColumnCount,countColumnCount));
    }

    public static byte[] getThreeColumn58(String nameStr, String countStr, String priceStr, int nameColumnCount, int countColumnCount) {
        return strTobytes(getThreeColumn58Str(nameStr,countStr,priceStr,nameColumnCount,countColumnCount));
    }

    /**
     * Places the name at the left, centres countStr on byte position countColumnCount, and
     * right-aligns the price in 48 bytes; nameColumnCount only trims the name. Example: "Tea" (3),
     * "2" (1), "9.00" (4), countColumnCount 30. space1 = 30-3-0 = 27. space2 = 48-30-4-0-1 = 13,
     * so the total is 3+27+1+13+4 = 48.
     */
    public static String getThreeColumn80Str(String nameStr, String countStr, String priceStr, int nameColumnCount, int countColumnCount) {
        StringBuilder threeColumn = new StringBuilder();
        //处理第一列
        nameStr = subString(nameStr,nameColumnCount,1);
        //统计第一列长度
        int nameWidth = getBytesLength(nameStr);
        //统计第二列字节长度
        int countWidth = getBytesLength(countStr);
        //统计第三列字节长度
        int priceWidth = getBytesLength(priceStr);

        //拼接第一列
        threeColumn.append(nameStr);

        //第一列与第二列之间的间隔个数
        int space1 = countColumnCount-nameWidth-countWidth/2;
        for(int i=0;i<space1;i++) {
            threeColumn.append(" ");
        }
        //拼接第二列
        threeColumn.append(countStr);
        //第二列与第三列的间隔数
        int space2 = LINE_BYTE_SIZE_80-countColumnCount-priceWidth-countWidth/2;
        //第二列字节数为奇数时少补一格
        space2 = space2-countWidth%2;
        for(int j=0;j<space2;j++) {
            threeColumn.append(" ");
        }
        //拼接第三列
        threeColumn.append(priceStr);

        return threeColumn.toString();
    }

    /**
     * Same layout on a 32-byte line. Example: "Tea" (3), "10" (2), "5.0" (3), countColumnCount 20.
     * space1 = 20-3-1 = 16, so the count spans bytes 19 to 21. space2 = 32-20-3-1-0 = 8, and the
     * total is 3+16+2+8+3 = 32.
     */
    public static String getThreeColumn58Str(String nameStr, String countStr, String priceStr, int nameColumnCount, int countColumnCount) {
        StringBuilder threeColumn = new StringBuilder();
        //处理第一列
        nameStr = subString(nameStr,nameColumnCount,1);
        //统计第一列长度
        int nameWidth = getBytesLength(nameStr);
        //统计第二列字节长度
        int countWidth = getBytesLength(countStr);
        //统计第三列字节长度
        int priceWidth = getBytesLength(priceStr);

        //拼接第一列
        threeColumn.append(nameStr);

        //第一列与第二列之间的间隔个数
        int space1 = countColumnCount-nameWidth-countWidth/2;
        for(int i=0;i<space1;i++) {
            threeColumn.append(" ");
        }
        //拼接第二列
        threeColumn.append(countStr);
        //第二列与第三列的间隔数
        int space2 = LINE_BYTE_SIZE_58-countColumnCount-priceWidth-countWidth/2;
        //第二列字节数为奇数时少补一格
        space2 = space2-countWidth%2;
        for(int j=0;j<space2;j++) {
            threeColumn.append(" ");
        }
        //拼接第三列
        threeColumn.append(priceStr);

        return threeColumn.toString();
    }

    /**
     * 获取从第二行开始的第一列内容的打印指令
     */
    public static List<byte[]> getExtFirstColumn80(String nameStr, int columnCount , boolean checkBold, int boldModel) {
        // Returns commands only for the part of the name that did not fit in the first row, and an
        // empty list when it all fit. Each chunk is trimmed with the same columnCount and scale as
        // the first row. Example: columnCount 10, not bold, "ABCDEFGHIJKLMNO": the first row holds
        // "ABCDEFGHIJ", and one group is emitted for "KLMNO".
        List<byte[]> extFirstColumn = new ArrayList<>();
        //处理第一列的数据
        String firstStr = subString(nameStr, columnCount,checkBold?2:1);
        //第一列内容长度大于设定的内容长度做特殊处理
        if(firstStr.length()<nameStr.length()) {
            nameStr = nameStr.substring(firstStr.length());
            do {
                firstStr = subString(nameStr, columnCount,checkBold?2:1);
                // Each chunk starts with initializePrinter, which resets earlier modes, so bold
                // and character size are set again before every chunk's text.
                extFirstColumn.add(DataForSendToPrinterPos80.initializePrinter());
                //设置加粗
                extFirstColumn.add(DataForSendToPrinterPos80.selectOrCancelBoldModel(boldModel));
                if(checkBold) {
                    extFirstColumn.add(DataForSendToPrinterPos80.selectCharacterSize(FontSize.BIG.size()));
                } else {
                    extFirstColumn.add(DataForSendToPrinterPos80.selectCharacterSize(FontSize.NORMAL.size()));
                }
                extFirstColumn.add(Utils.strTobytes(firstStr));
                // Each chunk ends with printAndFeedLine, so every continuation is printed on its
                // own line.
                extFirstColumn.add(DataForSendToPrinterPos80.printAndFeedLine());
                nameStr = nameStr.substring(firstStr.length());
            } while(nameStr.length()>0);
        }
        return extFirstColumn;
    }

    /**
     * Trims with scale 1 even when bold, and selects BIG58 rather than BIG for bold chunks; the
     * other steps match getExtFirstColumn80.
     */
    public static List<byte[]> getExtFirstColumn58(String nameStr, int columnCount, boolean checkBold, int boldModel) {
        List<byte[]> extFirstColumn = new ArrayList<>();
        //处理第一列的数据
        String firstStr = subString(nameStr, columnCount,1);
        //第一列内容长度大于设定的内容长度做特殊处理
        if(firstStr.length()<nameStr.length()) {
            nameStr = nameStr.substring(firstStr.length());
            do {
                firstStr = subString(nameStr, columnCount,1);
                extFirstColumn.add(DataForSendToPrinterPos58.initializePrinter());
                //设置加粗
                extFirstColumn.add(DataForSendToPrinterPos58.selectOrCancelBoldModel(boldModel));
                if(checkBold) {
                    extFirstColumn.add(DataForSendToPrinterPos58.selectCharacterSize(FontSize.BIG58.size()));
                } else {
                    extFirstColumn.add(DataForSendToPrinterPos58.selectCharacterSize(FontSize.NORMAL.size()));
                }
                extFirstColumn.add(Utils.strTobytes(firstStr));
                extFirstColumn.add(DataForSendToPrinterPos58.printAndFeedLine());
                nameStr = nameStr.substring(firstStr.length());
            } while(nameStr.length()>0);
        }
        return extFirstColumn;
    }

    //字体大小
    public enum FontSize {
        //默认大小
        NORMAL(0x00),
        //2倍大小
        BIG(0x11),
        //58打印机支持两倍大小
        BIG58(0x01);

        /**
         * Raw argument passed to selectCharacterSize by the continuation builders.
         */
        private int size;

        FontSize(int size) {
            this.size = size;
        }

        public int size() {
            return size;
        }
    }

    /**
     * 获取二维码打印数据
     */
    public static List<byte[]> getQrCode(String content, int size) {
        // Null or empty content yields an empty list and no image. Otherwise the size×size bitmap
        // is cut by BitmapProcess.cutBitmap, and only the first piece is sent, dithered and
        // centred, as one 80 raster command.
        List<byte[]> qrCode = new ArrayList<>();
        if(TextUtils.isEmpty(content)) {
            return qrCode;
        }
        Bitmap qrBitmap = getQrCodeBitmap(content, size);
        List<Bitmap> qrBitmapList = BitmapProcess.cutBitmap(size, qrBitmap);
        Bitmap targetMap = qrBitmapList.get(0);
        qrCode.add(DataForSendToPrinterPos80.printRasterBmp(0, targetMap , BitmapToByteData.BmpType.Dithering, BitmapToByteData.AlignType.Center, size));
        return qrCode;
    }

    /**
     * 获取二维码打印数据
     */
    public static List<byte[]> getQrCode58(String content, int size) {
        // Same as getQrCode but uses the 58 command builder; empty content still returns an empty
        // list.
        List<byte[]> qrCode = new ArrayList<>();
        if(TextUtils.isEmpty(content)) {
            return qrCode;
        }
        Bitmap qrBitmap = getQrCodeBitmap(content, size);
        List<Bitmap> qrBitmapList = BitmapProcess.cutBitmap(size, qrBitmap);
        Bitmap targetMap = qrBitmapList.get(0);
        qrCode.add(DataForSendToPrinterPos58.printRasterBmp(0, targetMap , BitmapToByteData.BmpType.Dithering, BitmapToByteData.AlignType.Center, size));
        return qrCode;
    }

    /**
     * 获取二维码图片
     */
    public static Bitmap getQrCodeBitmap(String content, int size) {
        // Encodes with a UTF-8 character-set hint so that non-ASCII content is encoded as UTF-8.
        // Each set module becomes opaque black and every other pixel opaque white. Returns null
        // for empty content or when ZXing throws WriterException.
        try {
            if(TextUtils.isEmpty(content)) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // Pixels are row-major: with size 100, x = 3 and y = 2 land at index 2*100+3 = 203,
            // matching the stride passed to setPixels.
            int[] pixels = new int[size * size];
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    if (matrix.get(x, y)) {
                        pixels[size * y + x] = 0xff000000;
                    } else {
                        pixels[size * y + x] = 0xffffffff;
                    }
                }
            }
            Bitmap qrBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return qrBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将字符串的某个子串截取成固定长度
     */
    public static String subString(String str,int length,int scale){
        // Drops the last character until the GBK byte length times scale is at most length,
        // re-encoding the whole string each pass. Example: "茶叶蛋" with length 5 and scale 1: 6 > 5,
        // so it becomes "茶叶" (4). With scale 2: 12, then 8, then "茶" at 4 ≤ 5.
        int strLength = strTobytes(str).length*scale;
        while(strLength>length) {
            str = str.substring(0,str.length()-1);
            strLength = strTobytes(str).length*scale;
        }
        return str;
    }
    /**
     * 字符串转换编码
     */
    public static byte[] strTobytes(String str){
        // The string is decoded back from its own UTF-8 bytes and then encoded as GBK, the width
        // every column calculation relies on. An UnsupportedEncodingException is printed and null
        // is returned.
        byte[] b=null ;
        try {
            b =str.getBytes("utf-8");
            String tmp = new String(b, "utf-8");
            b=tmp.getBytes( "gbk");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            b = null;
        }
        return b;
    }

    /**
     * Returns a new array with bt1's bytes followed by bt2's; neither input is changed, and both
     * must be non-null.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2){
        byte[] bt3=new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Same round trip as strTobytes, but encodes with the caller's charset name; an unsupported
     * name prints the exception and returns null.
     */
    public static byte[] strTobytes(String str, String code){
        byte[] b=null ;
        try {
            b =str.getBytes("utf-8");
            String tmp = new String(b, "utf-8");
            b=tmp.getBytes( code);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            b = null;
        }
        return b;
    }
}
