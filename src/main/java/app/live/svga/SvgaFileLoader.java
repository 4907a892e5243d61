package app.live.svga;

import com.opensource.svgaplayer.SVGAParser;

import app.navigation.api.ServiceLocator;
import sdk.platform.base.util.common.AppPaths;
import util.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 统一管理 index.svga 文件读取和解析逻辑。
 */
public final class SvgaFileLoader {

    public static final String PATH_SUFFIX = "/index.svga";

    /**
     * 获取 index.svga 路径
     * @param giftId 礼物id
     * @return index.svga 路径
     */
    public static String getIndexSvgaPath(long giftId) {
        // Builds the path as svgaRootDir + id + "/index.svga". With id 42 that is root +
        // "42/index.svga", so svgaRootDir must end with a separator.
        return AppPaths.svgaRootDir + giftId + PATH_SUFFIX;
    }

    /**
     * Load SVGA from absolute path.
     *
     * @param svga SVGAParser
     * @param filePath absolute file path
     * @param tag key passed to the parser
     * @param callback parse callback
     * @return true if the file was handed to the parser
     */
    public static boolean loadSvga(SVGAParser svga, String filePath, long giftId, String tag, SVGAParser.ParseCompletion callback) {
        File file = new File(filePath);
        // A missing path or a directory notifies paycenterService with the gift id. A failed open
        // only logs, and both cases return false.
        if (file.exists() && file.isFile()) {
            FileInputStream is;
            try {
                is = new FileInputStream(file);
                svga.decodeFromInputStream(is, tag, callback, true);
            } catch (FileNotFoundException e) {
                Logger2.error(e);
                return false;
            }
            return true;
        } else {
            ServiceLocator.paycenterService.cancelOrder(giftId);
        }
        return false;
    }

    public static int[] computeSize(float borderLevel, float scale, int emotionLevel) {
        // Fractions truncate toward zero. For example, level 100, borderLevel 1.5 and scale 2 give
        // 300 × 200.
        int w = (int) (emotionLevel * borderLevel * scale);
        int h = (int) (emotionLevel * scale);
        return new int[] {w, h};
    }
}
