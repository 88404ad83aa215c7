/*
 * Redraws the source into a new ARGB_8888 bitmap of the same size, through a BitmapShader clipped
 * to a rounded rectangle. A border is drawn inside that rectangle only when the stroke is
 * positive. The source is recycled and the new bitmap returned, and key lets Picasso cache each
 * radius and stroke pair separately.
 */
package transformations

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso transformation drawing the image with rounded corners of the given radius and a light
 * grey border of the given stroke width (pixels).
 */
class RoundedCornersTransformation(private val radius: Float, private val stroke: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val rect = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        imagePaint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(rect, radius, radius, imagePaint)
        if (stroke > 0) {
            val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            borderPaint.style = Paint.Style.STROKE
            borderPaint.strokeWidth = stroke.toFloat()
            borderPaint.color = Color.LTGRAY
            // The stroke is centred on its path, so the rectangle is inset by half of it: with
            // stroke 4 on a 100-pixel image the path runs from 2 to 98 and the border fills 0 to
            // 100.
            rect.inset(stroke / 2f, stroke / 2f)
            canvas.drawRoundRect(rect, radius, radius, borderPaint)
        }
        if (output != source) source.recycle()
        return output
    }

    override fun key(): String = "rounded(radius=$radius, stroke=$stroke)"
}
