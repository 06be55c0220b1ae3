/*
 * Packs text labels into one GL texture and draws them as textured quads in pixels. beginAdding
 * starts a fresh bitmap and empty label list, add draws each string at the next free spot, and
 * endAdding uploads the bitmap into the texture from initialize and frees it. Drawing needs
 * beginDrawing, draw calls by label id, then endDrawing.
 */
package telvetro.helper.opengl.spritetext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text labels for GL: between beginAdding and endAdding each label is drawn with its Paint into
 * one strikeWidth x strikeHeight texture, packed in rows; between beginDrawing and endDrawing a
 * label is drawn in screen pixels, with y counted from the bottom of the view.
 */
public class LabelMaker {

    private final boolean mFullColor;
    private final int mStrikeWidth;
    private final int mStrikeHeight;

    /**
     * -1 means no texture exists, so shutdown deletes at most once.
     */
    private int mTexture = -1;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * Packing cursor: the next free column and row, and the tallest label in the row plus its gap.
     */
    private int mU, mV, mLineHeight;
    private final ArrayList<Label> mLabels = new ArrayList<Label>();

    public LabelMaker(boolean fullColor, int strikeWidth, int strikeHeight) {
        mFullColor = fullColor;
        mStrikeWidth = strikeWidth;
        mStrikeHeight = strikeHeight;
    }

    public void initialize(GL10 gl) {
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        mTexture = textures[0];
    }

    public void shutdown(GL10 gl) {
        if (mTexture != -1) {
            gl.glDeleteTextures(1, new int[] {mTexture}, 0);
            mTexture = -1;
        }
    }

    public void beginAdding(GL10 gl) {
        mBitmap = Bitmap.createBitmap(mStrikeWidth, mStrikeHeight,
                mFullColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8);
        mCanvas = new Canvas(mBitmap);
        mU = mV = mLineHeight = 0;
        mLabels.clear();
    }

    /** Draws text into the texture and returns the label's id. */
    public int add(GL10 gl, String text, Paint paint) {
        // ascent is negative above the baseline, so it is negated, and values round up so no glyph
        // pixel is cut.
        int ascent = (int) Math.ceil(-paint.ascent());
        int width = (int) Math.ceil(paint.measureText(text));
        int height = ascent + (int) Math.ceil(paint.descent());
        // With strikeWidth 256, mU 200 and width 70 make 270, so the label starts a new row at
        // column 0 below the old row.
        if (mU + width > mStrikeWidth) {
            mU = 0;
            mV += mLineHeight;
            mLineHeight = 0;
        }
        // Checked after wrapping, so a label too wide for any row, or past the bottom, is refused
        // rather than clipped.
        if (width > mStrikeWidth || mV + height > mStrikeHeight) {
            throw new IllegalArgumentException("Out of texture space: " + text);
        }
        mCanvas.drawText(text, mU, mV + ascent, paint);
        mLabels.add(new Label(width, height, mU, mV));
        // Leaves 2 pixels to the right and below each label, keeping it apart from its neighbours.
        mU += width + 2;
        mLineHeight = Math.max(mLineHeight, height + 2);
        return mLabels.size() - 1;
    }

    public void endAdding(GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
        // add must not run again before beginAdding, since mCanvas is now null.
        mBitmap.recycle();
        mBitmap = null;
        mCanvas = null;
    }

    public float getWidth(int labelId) {
        return mLabels.get(labelId).width;
    }

    public float getHeight(int labelId) {
        return mLabels.get(labelId).height;
    }

    /** Sets up a pixel projection of the view, origin at the bottom left. */
    public void beginDrawing(GL10 gl, float viewWidth, float viewHeight) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        // Both matrices are pushed here and popped in endDrawing, so the scene's matrices survive
        // the label pass.
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glOrthof(0, viewWidth, 0, viewHeight, 0, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
    }

    /** Draws the label with its bottom left corner at (x, y). */
    public void draw(GL10 gl, float x, float y, int labelId) {
        Label label = mLabels.get(labelId);
        // Each label is placed from the origin, so earlier translations don't add up.
        gl.glLoadIdentity();
        gl.glTranslatef(x, y, 0);
        // The caller must have enabled the vertex and texture-coordinate arrays.
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, label.vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, label.texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void endDrawing(GL10 gl) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
        gl.glEnable(GL10.GL_DEPTH_TEST);
    }

    private class Label {
        final float width;
        final float height;
        final FloatBuffer vertices;
        final FloatBuffer texCoords;

        Label(int width, int height, int u, int v) {
            this.width = width;
            this.height = height;
            // Bitmap rows run top to bottom, so the quad's bottom edge takes the label's last row.
            float u0 = (float) u / mStrikeWidth, u1 = (float) (u + width) / mStrikeWidth;
            float v0 = (float) v / mStrikeHeight, v1 = (float) (v + height) / mStrikeHeight;
            vertices = buffer(new float[] {0, 0, width, 0, 0, height, width, height});
            texCoords = buffer(new float[] {u0, v1, u1, v1, u0, v0, u1, v0});
        }
    }

    private static FloatBuffer buffer(float[] fa) {
        // GL reads pointer data from direct buffers in native byte order, at 4 bytes per float.
        FloatBuffer fb = ByteBuffer.allocateDirect(fa.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        fb.put(fa).position(0);
        return fb;
    }
}
