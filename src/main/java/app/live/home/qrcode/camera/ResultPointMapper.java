/*
 * Converts ZXing result points from scanner view coordinates into camera preview coordinates. Each
 * point is scaled by the ratio of preview size to view size, with axes swapped or flipped for the
 * orientation and for mirroring. mapPoints applies mapPoint to each element in turn.
 */
package app.live.home.qrcode.camera;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.zxing.ResultPoint;
import com.alletec.redmarch.home.views.widget.qrcodereaderview.Orientation;

/**
 * 为二维码返回的点
 * 映射到正确的图像坐标
 */
public class ResultPointMapper {

    public ResultPointMapper() {
    }

    /**
     * com.google.zxing.回调结果点映射到图片坐标上。
     * @param point  point
     * @param isMirrored isMirrored
     * @param orientation orientation
     * @param cameraPreviewSize cameraPreviewSize
     * @param BXQRScannerViewSize BXQRScannerViewSize
     * @return PointF
     */
    public PointF mapPoint(ResultPoint point, boolean isMirrored, Orientation orientation,
            Point cameraPreviewSize, Point BXQRScannerViewSize) {
        // Stays null for any orientation other than PORTRAIT or LANDSCAPE.
        PointF outPoint = null;

        float BXQRScannerViewWidth = BXQRScannerViewSize.x;
        float BXQRScannerViewHeight = BXQRScannerViewSize.y;

        if (orientation == Orientation.PORTRAIT) {
            // Dividing an int by a float gives a float ratio with no truncation; a zero view
            // dimension would give infinity.
            float widthRatio = cameraPreviewSize.x / BXQRScannerViewHeight;
            float heightRatio = cameraPreviewSize.y / BXQRScannerViewWidth;

            // Portrait swaps the axes. For example, with view 1080x1920 and preview 1920x1080 both
            // ratios are 1, so point (100, 200) maps to (1720, 100), or to (1720, 980) when
            // mirrored.
            float portraitX = (BXQRScannerViewHeight - point.getY()) * widthRatio;
            float portraitY = point.getX() * heightRatio;
            outPoint = new PointF(portraitX, portraitY);

            if (isMirrored) {
                outPoint.y = cameraPreviewSize.y - outPoint.y;
            }

        } else if (orientation == Orientation.LANDSCAPE) {
            float widthRatio = cameraPreviewSize.x / BXQRScannerViewWidth;
            float heightRatio = cameraPreviewSize.y / BXQRScannerViewHeight;

            // Landscape flips both axes about the preview size; mirroring then undoes only the
            // horizontal flip.
            outPoint = new PointF(cameraPreviewSize.x - (point.getX() * widthRatio),
                    cameraPreviewSize.y - (point.getY() * heightRatio));

            if (isMirrored) {
                outPoint.x = cameraPreviewSize.x - outPoint.x;
            }
        }

        return outPoint;
    }

    /**
     * 结果点映射到图像坐标上。
     * @param points points
     * @param isMirrored isMirrored
     * @param orientation orientation
     * @param cameraPreviewSize cameraPreviewSize
     * @param BXQRScannerViewSize BXQRScannerViewSize
     * @return PointF
     */
    public PointF[] mapPoints(ResultPoint[] points, boolean isMirrored, Orientation orientation,
            Point cameraPreviewSize, Point BXQRScannerViewSize) {
        // The output keeps the input's length and order, and an entry is null when the orientation
        // matches neither case.
        PointF[] mappedPoints = new PointF[points.length];
        int counter = 0;
        for (ResultPoint point : points) {
            mappedPoints[counter] = mapPoint(point, isMirrored, orientation,
                    cameraPreviewSize, BXQRScannerViewSize);
            counter++;
        }

        return mappedPoints;
    }
}
