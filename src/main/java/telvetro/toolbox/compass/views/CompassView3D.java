/*
 * Draws a 3D compass with the OpenGL ES 1.x fixed-function pipeline: a textured bowl-shaped dial
 * and a textured needle, lit by two point lights and turned by tilt and heading angles. The view's
 * constructors build an inner renderer, which computes every vertex, texture-coordinate and normal
 * buffer once into the outer class's fields. GLSurfaceView then calls onSurfaceCreated to load the
 * two textures, onSurfaceChanged to set a square viewport and the camera, and onDrawFrame to draw
 * each frame. onDrawFrame reads the public angles and the declination and needle options set from
 * outside, so changes to them appear on the next drawn frame.
 */
package telvetro.toolbox.compass.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import telvetro.toolbox.free.R;

/**
 * Holds the compass state that callers write (angles and options) and the geometry buffers that
 * the inner renderer fills and draws.
 */
public class CompassView3D extends GLSurfaceView {

    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Angles in degrees, passed straight to glRotatef in onDrawFrame: angleZ and angleX are
     * negated to tilt the model, and angleY is the heading about the vertical axis.
     */
    public float angleZ;
    public float angleX;
    public float angleY;

    /**
     * Added to angleY only when mTrueNorth is set, so it must use the same degree units.
     */
    private float mDeclination;
    private boolean mTrueNorth;
    /**
     * Chooses which part turns with the heading in onDrawFrame: the needle when true, otherwise
     * the dial.
     */
    private boolean mRotateNeedle;

    /**
     * Segment count of every circular part; the draw calls use it to compute vertex counts, so it
     * must match the value passed to the calVtx and calTex generators.
     */
    private static final int NUM_OF_SIDE = 72;
    private FloatBuffer fbVtxAxis;
    private FloatBuffer fbColAxis;
    private FloatBuffer fbVtxGrid;
    private FloatBuffer fbColGrid;
    /**
     * Needle buffers, drawn as 48 vertices (16 triangles).
     */
    private FloatBuffer fbVtxNeedle;
    private FloatBuffer fbTexNeedle;
    private FloatBuffer fbNormNeedle;
    /**
     * One vertex, texture and normal buffer for each of the five dial parts; the three buffers of
     * a part must list their vertices in the same order.
     */
    private FloatBuffer fbVtxDial;
    private FloatBuffer fbVtxInWall;
    private FloatBuffer fbVtxTop;
    private FloatBuffer fbVtxOutWall;
    private FloatBuffer fbVtxBottom;
    private FloatBuffer fbTexDial;
    private FloatBuffer fbTexInWall;
    private FloatBuffer fbTexTop;
    private FloatBuffer fbTexOutWall;
    private FloatBuffer fbTexBottom;
    private FloatBuffer fbNormDial;
    private FloatBuffer fbNormInWall;
    private FloatBuffer fbNormTop;
    private FloatBuffer fbNormOutWall;
    private FloatBuffer fbNormBottom;

    private long mStartMilSec;

    private CompassView3DGlRenderer render;

    public CompassView3D(Context context) {
        super(context);
        init(context);
    }

    public CompassView3D(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * setEGLConfigChooser must come before setRenderer, which starts the GL thread. The RGBA 8888
     * config with a 16-bit depth buffer and the translucent holder format give the surface an
     * alpha channel.
     */
    private void init(Context ctx) {
        render = new CompassView3DGlRenderer(ctx);
        setFocusable(true);
        setEGLConfigChooser(8,8,8,8,16,0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setRenderer(render);
    }

    public void setDeclination(float declination) {
        mDeclination = declination;
    }

    public void setTrueNorth(boolean trueNorth) {
        mTrueNorth = trueNorth;
    }

    public void setRotateNeedle(boolean rotateNeedle) {
        mRotateNeedle = rotateNeedle;
    }

    /**
     * Inner (non-static) class, so it reads the outer view's angles and options and writes its
     * buffer fields directly.
     */
    class CompassView3DGlRenderer implements GLSurfaceView.Renderer {

        private int[] texture = new int[2];

        private Context mCtx;

        /**
         * Runs on the thread that builds the view and needs no GL context, because it only fills
         * Java buffers; the GL-side texture work waits for onSurfaceCreated.
         */
        public CompassView3DGlRenderer(Context ctx) {
            mCtx = ctx;

            /** Buffers for drawing Axis */
            float[] faVtxAxis = new float[] {
                    0.0f, 0.0f, 0.0f,
                    10.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 0.0f,
                    0.0f, 10.0f, 0.0f,
                    0.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 10.0f
            };

            float[] faColAxis = new float[] {
                    1.0f, 0.0f, 0.0f, 1.0f,
                    1.0f, 0.0f, 0.0f, 1.0f,
                    0.0f, 1.0f, 0.0f, 1.0f,
                    0.0f, 1.0f, 0.0f, 1.0f,
                    0.0f, 0.0f, 1.0f, 1.0f,
                    0.0f, 0.0f, 1.0f, 1.0f
            };

            float[] faVtxGrid = new float[] {
                    -10.0f, 0.0f, 0.0f,
                    10.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, -10.0f,
                    0.0f, 0.0f, 10.0f
            };

            float[] faColGrid = new float[] {
                    0.5f, 0.5f, 0.5f, 1.0f,
                    0.5f, 0.5f, 0.5f, 1.0f,
                    0.5f, 0.5f, 0.5f, 1.0f,
                    0.5f, 0.5f, 0.5f, 1.0f
            };

            // Sixteen triangles lying along the X axis from -4 to 4 at heights 0.5 to 0.75, above
            // the face cap at height 0.25 and inside the inner wall's radius of 4.5.
            float[] faVtxNeedle = new float[] {
                    -2.0f, 0.5f, 0.5f, -4.0f, 0.5f, 0.0f, -2.0f, 0.75f, 0.0f,
                    -2.0f, 0.75f, 0.0f, -4.0f, 0.5f, 0.0f, -2.0f, 0.5f, -0.5f,
                    -1.5f, 0.5f, 0.25f, -2.0f, 0.5f, 0.5f, -2.0f, 0.75f, 0.0f,
                    -2.0f, 0.75f, 0.0f, -2.0f, 0.5f, -0.5f, -1.5f, 0.5f, -0.25f,
                    -1.5f, 0.5f, 0.25f, -2.0f, 0.75f, 0.0f, -1.5f, 0.6f, 0.0f,
                    -1.5f, 0.6f, 0.0f, -2.0f, 0.75f, 0.0f, -1.5f, 0.5f, -0.25f,
                    1.5f, 0.5f, 0.25f, -1.5f, 0.5f, 0.25f, 1.5f, 0.6f, 0.0f,
                    1.5f, 0.6f, 0.0f, -1.5f, 0.5f, 0.25f, -1.5f, 0.6f, 0.0f,
                    2.0f, 0.5f, -0.5f, 4.0f, 0.5f, 0.0f, 2.0f, 0.75f, 0.0f,
                    2.0f, 0.75f, 0.0f, 4.0f, 0.5f, 0.0f, 2.0f, 0.5f, 0.5f,
                    1.5f, 0.5f, -0.25f, 2.0f, 0.5f, -0.5f, 2.0f, 0.75f, 0.0f,
                    2.0f, 0.75f, 0.0f, 2.0f, 0.5f, 0.5f, 1.5f, 0.5f, 0.25f,
                    1.5f, 0.5f, -0.25f, 2.0f, 0.75f, 0.0f, 1.5f, 0.6f, 0.0f,
                    1.5f, 0.6f, 0.0f, 2.0f, 0.75f, 0.0f, 1.5f, 0.5f, 0.25f,
                    -1.5f, 0.5f, -0.25f, 1.5f, 0.5f, -0.25f, -1.5f, 0.6f, 0.0f,
                    -1.5f, 0.6f, 0.0f, 1.5f, 0.5f, -0.25f, 1.5f, 0.6f, 0.0f
            };

            // One (s, t) pair for each of the 48 needle vertices, in the same order as
            // faVtxNeedle.
            float[] faTexNeedle = new float[] {
                    0.25f, 0.125f, 0.0f, 0.0625f, 0.25f, 0.0625f,
                    0.25f, 0.0625f, 0.0f, 0.0625f, 0.25f, 0.0f,
                    0.3125f, 0.09375f, 0.25f, 0.125f, 0.25f, 0.0625f,
                    0.25f, 0.0625f, 0.25f, 0.0f, 0.3125f, 0.03125f,
                    0.3125f, 0.09375f, 0.25f, 0.0625f, 0.3125f, 0.0625f,
                    0.3125f, 0.0625f, 0.25f, 0.0625f, 0.3125f, 0.03125f,
                    0.6875f, 0.09375f, 0.3125f, 0.09375f, 0.6875f, 0.0625f,
                    0.6875f, 0.0625f, 0.3125f, 0.09375f, 0.3125f, 0.0625f,
                    0.75f, 0.0f, 1.0f, 0.0625f, 0.75f, 0.0625f,
                    0.75f, 0.0625f, 1.0f, 0.0625f, 0.75f, 0.125f,
                    0.6875f, 0.03125f, 0.75f, 0.0f, 0.75f, 0.0625f,
                    0.75f, 0.0625f, 0.75f, 0.125f, 0.6875f, 0.09375f,
                    0.6875f, 0.03125f, 0.75f, 0.0625f, 0.6875f, 0.0625f,
                    0.6875f, 0.0625f, 0.75f, 0.0625f, 0.6875f, 0.09375f,
                    0.6875f, 0.09375f, 0.3125f, 0.09375f, 0.6875f, 0.0625f,
                    0.6875f, 0.0625f, 0.3125f, 0.09375f, 0.3125f, 0.0625f
            };

            fbColAxis = loadBuffer(faColAxis);
            fbColGrid = loadBuffer(faColGrid);
            fbVtxAxis = loadBuffer(faVtxAxis);
            fbVtxGrid = loadBuffer(faVtxGrid);
            fbVtxNeedle = loadBuffer(faVtxNeedle);
            fbTexNeedle = loadBuffer(faTexNeedle);
            float[] faNormNeedle = calNormTriangles(faVtxNeedle);
            fbNormNeedle = loadBuffer(faNormNeedle);

            /** Buffers for drawing Dial */
            //                   NUM  Rout Rin  YU   YB   Dir
            float[] faVtxDial = calVtxWallArray(NUM_OF_SIDE, 5.0f, 4.5f, 1.0f, 0.75f, GL10.GL_CCW);
            // With the dial ring above, these parts stack into a bowl: the dial slopes from radius
            // 5 at height 1 to radius 4.5 at 0.75, the inner wall drops to the face cap at 0.25,
            // and the outer wall and bottom cap close the outside from height 1 down to 0.
            float[] faVtxInWall = calVtxWallArray(NUM_OF_SIDE, 4.5f, 4.5f, 0.75f, 0.25f, GL10.GL_CCW);
            float[] faVtxTop = calVtxCapArray(NUM_OF_SIDE, 4.5f, 0.25f, 0.25f, GL10.GL_CW);
            float[] faVtxOutWall = calVtxWallArray(NUM_OF_SIDE, 5.0f, 5.0f, 1.0f, 0.0f, GL10.GL_CCW);
            float[] faVtxBottom = calVtxCapArray(NUM_OF_SIDE, 5.0f, 0.0f, 0.0f, GL10.GL_CW);
            fbVtxDial = loadBuffer(faVtxDial);
            fbVtxInWall = loadBuffer(faVtxInWall);
            fbVtxTop = loadBuffer(faVtxTop);
            fbVtxOutWall = loadBuffer(faVtxOutWall);
            fbVtxBottom = loadBuffer(faVtxBottom);

            // Each wall samples a ring of the same base texture that the caps map as a full disc:
            // the dial uses 1.0 to 0.92 of the disc radius and the inner wall 0.92 to 0.80. For
            // example, segment 0 of the dial maps its upper edge to (0.5, 1.0) and its lower edge
            // to (0.5, 0.96).
            float[] faTexDial = calTexWallArray(NUM_OF_SIDE, GL10.GL_CCW, 1.0f, 0.92f);
            float[] faTexInWall = calTexWallArray(NUM_OF_SIDE, GL10.GL_CCW, 0.92f, 0.80f);
            float[] faTexTop = calTexCapArray(NUM_OF_SIDE, GL10.GL_CW);
            float[] faTexOutWall = calTexWallArray(NUM_OF_SIDE, GL10.GL_CW, 1.0f, 0.80f);
            float[] faTexBottom = calTexCapArray(NUM_OF_SIDE, GL10.GL_CCW);
            fbTexDial = loadBuffer(faTexDial);
            fbTexInWall = loadBuffer(faTexInWall);
            fbTexTop = loadBuffer(faTexTop);
            fbTexOutWall = loadBuffer(faTexOutWall);
            fbTexBottom = loadBuffer(faTexBottom);

            // Flat normals, one per triangle, in the same vertex order as each part's vertex
            // buffer.
            float[] faNormDial = calNormTriangles(faVtxDial);
            float[] faNormInWall = calNormTriangles(faVtxInWall);
            float[] faNormTop = calNormTriangles(faVtxTop);
            float[] faNormOutWall = calNormTriangles(faVtxOutWall);
            float[] faNormBottom = calNormTriangles(faVtxBottom);

            fbNormDial = loadBuffer(faNormDial);
            fbNormInWall = loadBuffer(faNormInWall);
            fbNormTop = loadBuffer(faNormTop);
            fbNormOutWall = loadBuffer(faNormOutWall);
            fbNormBottom = loadBuffer(faNormBottom);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Both buffers are cleared because depth testing is on; stale depth values would
            // otherwise hide the new frame.
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

            System.currentTimeMillis();

            // Example: angleY 90 with declination 5 and true north on gives a heading of 95
            // degrees.
            float heading = angleY;
            if (mTrueNorth) {
                heading += mDeclination;
            }

            // The camera sits in the projection matrix, set in onSurfaceChanged, so resetting the
            // modelview below clears only the model rotations from the previous frame.
            gl.glMatrixMode(GL10.GL_MODELVIEW);

            /**
             * Lighting
             */

            float lightPos0[] = {0.0f, 5.0f, 0.0f, 1.0f};
            // w = 1 makes both lights positional, on the Y axis above the dial; light 0 adds only
            // ambient light and light 1 only diffuse light.
            float lightPos1[] = {0.0f, 10.0f, 0.0f, 1.0f};
            float diffuse[] = {0.6f, 0.6f, 0.6f, 0.2f};
            float ambient[] = {0.2f, 0.2f, 0.2f, 0.2f};

            gl.glEnable(GL10.GL_LIGHTING);
            gl.glEnable(GL10.GL_LIGHT0);
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPos0, 0);
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, ambient, 0);
            gl.glEnable(GL10.GL_LIGHT1);
            gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, lightPos1, 0);
            gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, diffuse, 0);

            gl.glLoadIdentity();

            // OpenGL applies these matrices to vertices in reverse order, so a vertex is turned by
            // the heading first (where applied), then about X, then about Z.
            gl.glRotatef(-angleZ, 0.0f, 0.0f, 1.0f);
            gl.glRotatef(-angleX, 1.0f, 0.0f, 0.0f);

            // Whatever is drawn before the heading rotation keeps only the tilt. In this branch the
            // dial stays fixed and the needle turns; in the other branch the needle stays fixed
            // and the dial turns.
            if (mRotateNeedle) {
                drawWall(gl, texture[0], fbVtxDial, fbTexDial, fbNormDial);
                drawWall(gl, texture[0], fbVtxInWall, fbTexInWall, fbNormInWall);
                drawCap(gl, texture[0], fbVtxTop, fbTexTop, fbNormTop);
                drawWall(gl, texture[0], fbVtxOutWall, fbTexOutWall, fbNormOutWall);
                drawCap(gl, texture[0], fbVtxBottom, fbTexBottom, fbNormBottom);
                gl.glRotatef(heading, 0.0f, 1.0f, 0.0f);
                drawNeedle(gl, texture[1]);
            } else {
                drawNeedle(gl, texture[1]);
                gl.glRotatef(heading, 0.0f, 1.0f, 0.0f);
                drawWall(gl, texture[0], fbVtxDial, fbTexDial, fbNormDial);
                drawWall(gl, texture[0], fbVtxInWall, fbTexInWall, fbNormInWall);
                drawCap(gl, texture[0], fbVtxTop, fbTexTop, fbNormTop);
                drawWall(gl, texture[0], fbVtxOutWall, fbTexOutWall, fbNormOutWall);
                drawCap(gl, texture[0], fbVtxBottom, fbTexBottom, fbNormBottom);
            }

            // Lighting is switched back on at the start of every frame.
            gl.glDisable(GL10.GL_LIGHTING);
        }

        /**
         * Builds a flat disc as a triangle fan split into separate triangles: a centre at height
         * y1 and num rim points of radius r at height y2. Any type other than GL_CCW negates the
         * step angle, which reverses the rim order and so the winding and the computed normal.
         * Output is num * 9 floats.
         */
        private float[] calVtxCapArray(int num, float r, float y1, float y2, int type) {
            float[] tempVtx = new float[(num + 2) * 3];
            float[] faVtx = new float[num * 3 * 3];

            float unitAngle = 360.0f / num;

            if (type != GL10.GL_CCW) {
                unitAngle = -unitAngle;
            }

            tempVtx[0] = 0.0f;
            tempVtx[1] = y1;
            tempVtx[2] = 0.0f;

            // num + 1 rim points are made, so the last one lands on 360 degrees, equal to the
            // first, and the final triangle closes the disc without wrapping its index.
            for (int i = 0; i < num + 1; i++) {
                tempVtx[(i + 1) * 3] = (float)Math.cos(Math.toRadians(i * unitAngle)) * r;
                tempVtx[(i + 1) * 3 + 1] = y2;
                tempVtx[(i + 1) * 3 + 2] = (float)Math.sin(Math.toRadians(i * unitAngle)) * r;
            }

            // Triangle i is centre, rim i+1, rim i. Example for the top cap (r 4.5, GL_CW, step
            // -5): centre (0, 0.25, 0), rim 1 (4.483, 0.25, -0.392), rim 0 (4.5, 0.25, 0), whose
            // normal from calNormTriangles points along +Y.
            for (int i = 0; i < num; i++) {
                faVtx[i * 9] = tempVtx[0];
                faVtx[i * 9 + 1] = tempVtx[1];
                faVtx[i * 9 + 2] = tempVtx[2];
                faVtx[i * 9 + 3] = tempVtx[(i + 2) * 3];
                faVtx[i * 9 + 4] = tempVtx[(i + 2) * 3 + 1];
                faVtx[i * 9 + 5] = tempVtx[(i + 2) * 3 + 2];
                faVtx[i * 9 + 6] = tempVtx[(i + 1) * 3];
                faVtx[i * 9 + 7] = tempVtx[(i + 1) * 3 + 1];
                faVtx[i * 9 + 8] = tempVtx[(i + 1) * 3 + 2];
            }

            return faVtx;
        }

        /**
         * Builds a band between an upper ring (radius r1, height y1) and a lower ring (radius r2,
         * height y2); equal radii give an upright cylinder wall, unequal ones a sloped cone band.
         * Each of the num segments becomes two triangles, for num * 18 floats.
         */
        private float[] calVtxWallArray(int num, float r1, float r2, float y1, float y2, int type) {
            float[] tempVtx = new float[(num + 1) * 3 * 2];
            float[] faVtx = new float[num * 3 * 2 * 3];

            float unitAngle = 360.0f / num;

            if (type != GL10.GL_CCW) {
                unitAngle = -unitAngle;
            }

            // Ring points are interleaved, so point 2i is upper point i and point 2i+1 is lower
            // point i; num + 1 pairs close the band because the last pair repeats angle 0.
            for (int i = 0; i <= num; i++) {
                tempVtx[i * 6] = (float)Math.cos(Math.toRadians(i * unitAngle)) * r1;
                tempVtx[i * 6 + 1] = y1;
                tempVtx[i * 6 + 2] = (float)Math.sin(Math.toRadians(i * unitAngle)) * r1;
                tempVtx[i * 6 + 3] = (float)Math.cos(Math.toRadians(i * unitAngle)) * r2;
                tempVtx[i * 6 + 4] = y2;
                tempVtx[i * 6 + 5] = (float)Math.sin(Math.toRadians(i * unitAngle)) * r2;
            }

            // Segment i forms (upper i+1, lower i, upper i) and (lower i, upper i+1, lower i+1);
            // the largest index read is 2num+1, the last lower point.
            for (int i = 0; i < num; i++) {
                faVtx[i * 18] = tempVtx[(i * 2 + 2) * 3];
                faVtx[i * 18 + 1] = tempVtx[(i * 2 + 2) * 3 + 1];
                faVtx[i * 18 + 2] = tempVtx[(i * 2 + 2) * 3 + 2];
                faVtx[i * 18 + 3] = tempVtx[(i * 2 + 1) * 3];
                faVtx[i * 18 + 4] = tempVtx[(i * 2 + 1) * 3 + 1];
                faVtx[i * 18 + 5] = tempVtx[(i * 2 + 1) * 3 + 2];
                faVtx[i * 18 + 6] = tempVtx[i * 2 * 3];
                faVtx[i * 18 + 7] = tempVtx[i * 2 * 3 + 1];
                faVtx[i * 18 + 8] = tempVtx[i * 2 * 3 + 2];
                faVtx[i * 18 + 9] = tempVtx[(i * 2 + 1) * 3];
                faVtx[i * 18 + 10] = tempVtx[(i * 2 + 1) * 3 + 1];
                faVtx[i * 18 + 11] = tempVtx[(i * 2 + 1) * 3 + 2];
                faVtx[i * 18 + 12] = tempVtx[(i * 2 + 2) * 3];
                faVtx[i * 18 + 13] = tempVtx[(i * 2 + 2) * 3 + 1];
                faVtx[i * 18 + 14] = tempVtx[(i * 2 + 2) * 3 + 2];
                faVtx[i * 18 + 15] = tempVtx[(i * 2 + 3) * 3];
                faVtx[i * 18 + 16] = tempVtx[(i * 2 + 3) * 3 + 1];
                faVtx[i * 18 + 17] = tempVtx[(i * 2 + 3) * 3 + 2];
            }

            return faVtx;
        }

        /**
         * Texture coordinates for calVtxCapArray, in the same layout: centre (0.5, 0.5) and rim
         * points on a circle of radius 0.5, started at 90 degrees. Example with num 72 and GL_CCW:
         * rim 0 maps to (0.5, 1.0) and rim 18 (180 degrees from it) to (0.0, 0.5).
         */
        private float[] calTexCapArray(int num, int type) {
            float[] tempTex = new float[(num + 2) * 2];
            float[] faTex = new float[num * 3 * 2];

            float unitAngle = 360.0f / num;

            if (type != GL10.GL_CCW) {
                unitAngle = -unitAngle;
            }

            tempTex[0] = 0.5f;
            tempTex[1] = 0.5f;

            for (int i = 0; i < num + 1; i++) {
                tempTex[(i + 1) * 2] = (float)Math.cos(Math.toRadians(90.0f + i * unitAngle)) / 2.0f + 0.5f;
                tempTex[(i + 1) * 2 + 1] = (float)Math.sin(Math.toRadians(90.0f + i * unitAngle)) / 2.0f + 0.5f;
            }

            for (int i = 0; i < num; i++) {
                faTex[i * 6] = tempTex[0];
                faTex[i * 6 + 1] = tempTex[1];
                faTex[i * 6 + 2] = tempTex[(i + 2) * 2];
                faTex[i * 6 + 3] = tempTex[(i + 2) * 2 + 1];
                faTex[i * 6 + 4] = tempTex[(i + 1) * 2];
                faTex[i * 6 + 5] = tempTex[(i + 1) * 2 + 1];
            }

            return faTex;
        }

        /**
         * Texture coordinates for calVtxWallArray with the same interleaving and triangle order;
         * r1 and r2 are the fractions of the texture disc's radius used for the upper and lower
         * rings.
         */
        private float[] calTexWallArray(int num, int type, float r1, float r2) {
            float[] tempTex = new float[(num + 1) * 2 * 2];
            float[] faTex = new float[num * 3 * 2 * 2];

            float unitAngle = 360.0f / num;

            if (type != GL10.GL_CCW) {
                unitAngle = -unitAngle;
            }

            for (int i = 0; i <= num; i++) {
                tempTex[i * 4] = (float)(Math.cos(Math.toRadians(90.0f + i * unitAngle)) / 2.0f * r1) + 0.5f;
                tempTex[i * 4 + 1] = (float)(Math.sin(Math.toRadians(90.0f + i * unitAngle)) / 2.0f * r1) + 0.5f;
                tempTex[i * 4 + 2] = (float)(Math.cos(Math.toRadians(90.0f + i * unitAngle)) / 2.0f * r2) + 0.5f;
                tempTex[i * 4 + 3] = (float)(Math.sin(Math.toRadians(90.0f + i * unitAngle)) / 2.0f * r2) + 0.5f;
            }

            for (int i = 0; i < num; i++) {
                faTex[i * 12] = tempTex[(i * 2 + 2) * 2];
                faTex[i * 12 + 1] = tempTex[(i * 2 + 2) * 2 + 1];
                faTex[i * 12 + 2] = tempTex[(i * 2 + 1) * 2];
                faTex[i * 12 + 3] = tempTex[(i * 2 + 1) * 2 + 1];
                faTex[i * 12 + 4] = tempTex[i * 2 * 2];
                faTex[i * 12 + 5] = tempTex[i * 2 * 2 + 1];
                faTex[i * 12 + 6] = tempTex[(i * 2 + 1) * 2];
                faTex[i * 12 + 7] = tempTex[(i * 2 + 1) * 2 + 1];
                faTex[i * 12 + 8] = tempTex[(i * 2 + 2) * 2];
                faTex[i * 12 + 9] = tempTex[(i * 2 + 2) * 2 + 1];
                faTex[i * 12 + 10] = tempTex[(i * 2 + 3) * 2];
                faTex[i * 12 + 11] = tempTex[(i * 2 + 3) * 2 + 1];
            }

            return faTex;
        }

        /**
         * For each triangle (P0, P1, P2), the normal is (P0 - P1) x (P2 - P1), copied to all three
         * vertices for flat shading. It is not normalised, so its length grows with the triangle's
         * area, and the draw methods enable GL_NORMALIZE for that reason. The input length is
         * assumed to be a multiple of 9.
         */
        private float[] calNormTriangles(float[] faVtx) {
            float[] faNorm = new float[faVtx.length];

            for (int i = 0; i < faVtx.length / 9; i++) {
                float[] v1 = {faVtx[i * 9] - faVtx[i * 9 + 3],
                        faVtx[i * 9 + 1] - faVtx[i * 9 + 4],
                        faVtx[i * 9 + 2] - faVtx[i * 9 + 5]};
                float[] v2 = {faVtx[i * 9 + 6] - faVtx[i * 9 + 3],
                        faVtx[i * 9 + 7] - faVtx[i * 9 + 4],
                        faVtx[i * 9 + 8] - faVtx[i * 9 + 5]};
                faNorm[i * 9] = faNorm[i * 9 + 3] = faNorm[i * 9 + 6] = v1[1] * v2[2] - v1[2] * v2[1];
                faNorm[i * 9 + 1] = faNorm[i * 9 + 4] = faNorm[i * 9 + 7] = v1[2] * v2[0] - v1[0] * v2[2];
                faNorm[i * 9 + 2] = faNorm[i * 9 + 5] = faNorm[i * 9 + 8] = v1[0] * v2[1] - v1[1] * v2[0];
            }

            return faNorm;
        }

        /**
         * GL reads from a direct buffer in native byte order, 4 bytes per float; the position is
         * reset because put leaves it at the end, where GL would read nothing.
         */
        private FloatBuffer loadBuffer(float[] f) {
            FloatBuffer fb = ByteBuffer.allocateDirect(f.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            fb.put(f).position(0);
            return fb;
        }

        private void drawAxis(GL10 gl) {
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, fbColAxis);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fbVtxAxis);
            gl.glLineWidth(10.0f);

            gl.glLoadIdentity();
            gl.glDrawArrays(GL10.GL_LINES, 0, 6);

            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }

        private void drawGrid(GL10 gl) {
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, fbColGrid);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fbVtxGrid);
            gl.glLineWidth(1.0f);

            for (float f = -10.0f; f <= 10.0f; f += 1.0f) {
                gl.glLoadIdentity();
                gl.glTranslatef(0.0f, 0.0f, f);
                gl.glDrawArrays(GL10.GL_LINES, 0, 2);
                gl.glLoadIdentity();
                gl.glTranslatef(f, 0.0f, 0.0f);
                gl.glDrawArrays(GL10.GL_LINES, 2, 2);
            }

            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }

        /**
         * 48 vertices is 16 triangles, the full needle array; normal, texture and vertex pointers
         * take effect because onSurfaceCreated enabled those client arrays.
         */
        private void drawNeedle(GL10 gl, int texId) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texId);
            if (fbNormNeedle != null) {
                gl.glEnable(GL10.GL_NORMALIZE);
                gl.glNormalPointer(GL10.GL_FLOAT, 0, fbNormNeedle);
            }
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fbTexNeedle);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fbVtxNeedle);

            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 48);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }

        /**
         * NUM_OF_SIDE * 3 vertices is one triangle per segment, matching calVtxCapArray.
         */
        private void drawCap(GL10 gl, int texId,
                             FloatBuffer fbVtx, FloatBuffer fbTex, FloatBuffer fbNorm) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texId);

            if (fbNorm != null) {
                gl.glEnable(GL10.GL_NORMALIZE);
                gl.glNormalPointer(GL10.GL_FLOAT, 0, fbNorm);
            }

            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fbTex);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fbVtx);
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, NUM_OF_SIDE * 3);

            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }

        /**
         * NUM_OF_SIDE * 6 vertices is two triangles per segment, matching calVtxWallArray.
         */
        private void drawWall(GL10 gl, int texId,
                              FloatBuffer fbVtx, FloatBuffer fbTex, FloatBuffer fbNorm) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texId);

            if (fbNorm != null) {
                gl.glEnable(GL10.GL_NORMALIZE);
                gl.glNormalPointer(GL10.GL_FLOAT, 0, fbNorm);
            }

            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fbTex);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fbVtx);
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, NUM_OF_SIDE * 6);

            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

            Log.d(TAG, "width = " + width + "   height = " + height);

            // GL's origin is the bottom-left corner, so the viewport is the largest square there.
            // For example, 1080 x 1920 gives a 1080 x 1080 viewport, which matches the 1.0 aspect
            // ratio below.
            int size = Math.min(width, height);

            gl.glViewport(0, 0, size, size);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            // Field of view of 46 degrees; the near and far planes at 1 and 30 enclose the model,
            // which lies about 8.5 to 18.5 units from the eye.
            GLU.gluPerspective(gl, 46.0f, 1.0f, 1.0f, 30.0f);
            // The camera is put in the projection matrix so that onDrawFrame can reset the
            // modelview each frame without losing it. The eye looks down from height 13.5, and the
            // tiny x offset keeps the view direction from being exactly parallel to the up vector,
            // which would give gluLookAt a zero side vector.
            GLU.gluLookAt(gl, 0.0000001f, 13.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        }

        /**
         * Runs on the GL thread whenever a new context is made, so the depth state, client arrays
         * and textures are set up again there.
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.d(TAG, "onSurfaceCreated");
            mStartMilSec = System.currentTimeMillis();

            gl.glClearColor(0.9296875f, 0.9296875f, 0.9296875f, 1.0f);
            // LEQUAL also lets a fragment at equal depth pass.
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glDepthFunc(GL10.GL_LEQUAL);
            // These client arrays stay enabled for the whole context; the draw methods only set
            // the pointers.
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

            // texture[0] receives the dial's base texture and texture[1] the needle texture;
            // onDrawFrame binds them by these indices.
            gl.glGenTextures(2, texture, 0);

            bindTexture(gl, texture[0], R.drawable.base_tex_1);
            bindTexture(gl, texture[1], R.drawable.needle_tex_1);
        }

        /**
         * Loads one drawable into the given texture name at level 0, without mipmaps.
         */
        private void bindTexture(GL10 gl, int texId, int resId) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texId);
            // A non-mipmap minifying filter is needed because only level 0 is uploaded; the
            // default mipmap filter would leave the texture incomplete.
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

            InputStream is = mCtx.getResources().openRawResource(resId);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Uploads the bitmap into the currently bound texture, taking its format from the
            // bitmap.
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            // GL keeps its own copy after the upload, so the bitmap's pixel memory is released
            // right away.
            bitmap.recycle();
        }
    }
}
