/*
 * Draws three horizontal carousels of tool icons with OpenGL ES 1.x and turns horizontal swipes
 * and taps on them into row rotations and icon-click callbacks. Touch events reach the view and
 * are passed to the inner renderer, which sorts them by screen third and starts the matching row
 * Timer. On each frame the renderer asks the three Timers to advance their offset angles and
 * places every icon on a tilted circle. It then draws title bands and text labels in screen space.
 * Each Timer's index is the icon facing the viewer; it is seeded from shared preferences and read
 * by both the touch code and the render thread.
 */
package telvetro.toolbox.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import telvetro.helper.opengl.spritetext.LabelMaker;
import telvetro.helper.opengl.spritetext.MatrixTrackingGL;
import telvetro.helper.opengl.spritetext.Projector;
import telvetro.toolbox.free.R;
import telvetro.toolbox.free.ToolBoxMainSetupAct;

/**
 * Holds the GL texture and label ids and the three row Timers, which the inner renderer fills and
 * reads. The arrays below take their sizes from the count fields declared above them, so those
 * counts must stay declared first.
 */
public class MainView3D extends GLSurfaceView {
    private final String TAG = getClass().getSimpleName();
    
    /**
     * These are passed to Timer.startRotate; checkTimer treats any positive value as right and
     * anything else as left.
     */
    private final int ROTATE_RIGHT = 1;
    private final int ROTATE_LEFT = -1;
    
    private OnIconClickListener mOnIconClickListener;

    // Item count
    private int count0 = 10;
    private int count1 = 11;
    private int count2 = 3;

    private MainView3DGlRenderer render;

    // Gl objects
    private int[] cateTex = new int[1];
    /**
     * Each row has one GL name per icon in its texture and label arrays, indexed like that row's
     * Timer index, so slot i of texture0 and label0 belong to the same tool.
     */
    private int[] texture0 = new int[count0];
    private int[] texture1 = new int[count1];
    private int[] texture2 = new int[count2];
    private int[] cateLabel = new int[3];
    private int[] label0 = new int[count0];
    private int[] label1 = new int[count1];
    private int[] label2 = new int[count2];
    private LabelMaker labels;

    /**
     * Each Timer's count matches its row's icon count, so its index wraps over exactly those
     * slots.
     */
    private Timer tm0 = new Timer(count0);
    private Timer tm1 = new Timer(count1);
    private Timer tm2 = new Timer(count2);
    private float rotateSpeed = 20.0f;

    public MainView3D(Context context) {
        super(context);
        init(context);
    }

    public MainView3D(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The argument is the number of frames one step takes, not a rate: offsetUnit is one slot's
     * angle divided by it, so a larger value rotates slower. With 20, the Timer default, a 10-icon
     * row moves 1.8 degrees per frame and a 3-icon row 6 degrees. With zero the step becomes
     * infinite and a rotation finishes on its first frame.
     */
    public void setRotateSpeed(float speed){
        tm0.offsetUnit = tm0.unitAngle / speed;
        tm1.offsetUnit = tm1.unitAngle / speed;
        tm2.offsetUnit = tm2.unitAngle / speed;
    }
    
    public void setOnIconClickListener(OnIconClickListener listener){
        mOnIconClickListener = listener;
    }

    private void init(Context ctx) {
        // The wrapper is set before setRenderer, as GLSurfaceView requires, so every GL object
        // handed to the renderer is a MatrixTrackingGL.
        setGLWrapper(new GLWrapper() {
            @Override
            public GL wrap(GL gl) {
                return new MatrixTrackingGL(gl);
            }
        });
        render = new MainView3DGlRenderer(ctx);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setRenderer(render);
        
        // Only the starting index of each row comes from preferences; a missing key starts that
        // row at its first icon.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        tm0.index = pref.getInt(ToolBoxMainSetupAct.PREF_MAIN_3D_1ST_ROW_INDEX, 0);
        tm1.index = pref.getInt(ToolBoxMainSetupAct.PREF_MAIN_3D_2ND_ROW_INDEX, 0);
        tm2.index = pref.getInt(ToolBoxMainSetupAct.PREF_MAIN_3D_3RD_ROW_INDEX, 0);
    }

    /**
     * Coordinates are view pixels with y growing downwards, and the renderer compares them
     * directly with its surface size. Returning true for every action keeps the later MOVE and UP
     * events of a gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            render.setDownPoint(ev.getX(), ev.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            render.setMovePoint(ev.getX(), ev.getY());
            break;
        case MotionEvent.ACTION_UP:
            render.setUpPoint(ev.getX(), ev.getY());
            break;
        }
        return true;
    }

    /**
     * Runs its Renderer callbacks on the GL thread: it builds geometry and textures, advances the
     * Timers and draws. Its set*Point methods are called from the touch handler and share the down
     * flags and start point with one another.
     */
    class MainView3DGlRenderer implements Renderer {
        private Context mCtx;

        // 3D objects
        private FloatBuffer[] fbaCatBack0 = new FloatBuffer[2];
        private FloatBuffer[] fbaCatBack1 = new FloatBuffer[2];
        private FloatBuffer[] fbaCatBack2 = new FloatBuffer[2];
        private FloatBuffer fbColGrid;
        private FloatBuffer fbColAxis;
        private FloatBuffer fbVtxGrid;
        private FloatBuffer fbVtxAxis;
        private FloatBuffer fbVtxIconRow0;
        private FloatBuffer fbVtxIconRow1;
        private FloatBuffer fbVtxIconRow2;
        private FloatBuffer fbTexIcon;

        private final float TAN_30 = 0.57735f;
        /**
         * Camera distance along z used by gluLookAt; with the 60 degree field of view it fixes the
         * visible height worked out in onSurfaceChanged.
         */
        private final float FAR_Z = 15f;
        private float ratio;
        private float dp;
        /**
         * Screen pixels per world unit on the z = 0 plane; it also sets the pixel height of the
         * category bands.
         */
        private float unitPixel;
        private float startY, startX;

        private int lcdW;
        private int lcdH;
        private Projector mProjector = new Projector();
        private Paint labelPaint = new Paint();
        private Paint cateTitlePaint = new Paint();

        /**
         * Current partial rotation of each row in degrees, kept between frames and fed back
         * through Timer.checkTimer.
         */
        private float mOffsetAngle0;
        private float mOffsetAngle1;
        private float mOffsetAngle2;
        /**
         * Set on a press in the middle column of a row and cleared by a swipe or a release; a
         * click is reported only if the same row's flag is still set on release.
         */
        private boolean down2C;
        private boolean down1C;
        private boolean down0C;

        public MainView3DGlRenderer(Context ctx) {
            mCtx = ctx;
            Resources res = getResources();
            DisplayMetrics dis = res.getDisplayMetrics();
            int widthPixels = dis.widthPixels;
            int densityDpi = dis.densityDpi;
            // Converts the width to density-independent pixels. For example, 1080 px at 480 dpi
            // gives 1080 * 160 / 480 = 360, which picks the 16 dp text size below.
            int scaledWidthPixels = widthPixels * 160 / densityDpi;

            // Pixel size of one density-independent pixel, used for the text sizes and the title
            // margin.
            dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dis);

            if (scaledWidthPixels >= 800) {
                labelPaint.setTextSize(35 * dp);
                cateTitlePaint.setTextSize(35 * dp);
            }else if (scaledWidthPixels >= 600) {
                labelPaint.setTextSize(25 * dp);
                cateTitlePaint.setTextSize(25 * dp);
            }else if (scaledWidthPixels >= 400) {
                labelPaint.setTextSize(18 * dp);
                cateTitlePaint.setTextSize(18 * dp);
            }else if (scaledWidthPixels >= 360) {
                labelPaint.setTextSize(16 * dp);
                cateTitlePaint.setTextSize(16 * dp);
            }else {
                labelPaint.setTextSize(15 * dp);
                cateTitlePaint.setTextSize(15 * dp);
            }

            labelPaint.setAntiAlias(true);
            labelPaint.setARGB(0xff, 0x61, 0x61, 0x61);
            cateTitlePaint.setAntiAlias(true);
            cateTitlePaint.setARGB(0xff, 0xff, 0xff, 0xff);

            fbColAxis = loadBuffer(new float[] {1, 0, 0, 1, 1, 0, 0, 1, 0, 1, 0,
                    1, 0, 1, 0, 1, 0, 0, 1, 1, 0, 0, 1, 1, });
            fbColGrid = loadBuffer(new float[] { .5f, .5f, .5f, 1, .5f, .5f, .5f,
                    1, .5f, .5f, .5f, 1, .5f, .5f, .5f, 1, });
            fbVtxAxis = loadBuffer(new float[] { 0, 0, 0, 10, 0, 0, 0, 0, 0, 0,
                    10, 0, 0, 0, 0, 0, 0, 10 });
            fbVtxGrid = loadBuffer(new float[] { 0, -10, 0, 0, 10, 0, -10, 0, 0,
                    10, 0, 0 });

        }

        /**
         * Runs each time a new GL context appears, so every texture array is refilled with fresh
         * names and all labels are built again. The texture, normal and vertex client states
         * enabled here stay on for all drawing in this renderer.
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.i(TAG, "onSurfaceCreated()");

            gl.glDisable(GL10.GL_DITHER);
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

            float clearColor = 0.9296875f; // 238/256
            gl.glClearColor(clearColor, clearColor, clearColor, 1);

            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glDepthFunc(GL10.GL_LEQUAL);

            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

            // gen textures
            gl.glGenTextures(count0, texture0, 0);
            gl.glGenTextures(count1, texture1, 0);
            gl.glGenTextures(count2, texture2, 0);
            gl.glGenTextures(1, cateTex, 0);

            // bind icon textures
            Resources r = mCtx.getResources();
            // The bitmap order must match the label order below, since the index reported to the
            // click listener is this slot number.
            bindTexture(gl, texture0[0], r, R.drawable.ic_mobile_compass);
            bindTexture(gl, texture0[1], r, R.drawable.ic_mobile_leveler);
            bindTexture(gl, texture0[2], r, R.drawable.ic_mobile_measure);
            bindTexture(gl, texture0[3], r, R.drawable.ic_mobile_protractor);
            bindTexture(gl, texture0[4], r, R.drawable.ic_mobile_vibrometer);
            bindTexture(gl, texture0[5], r, R.drawable.ic_mobile_mag);
            bindTexture(gl, texture0[6], r, R.drawable.ic_mobile_altimeter);
            bindTexture(gl, texture0[7], r, R.drawable.ic_mobile_tracker);
            bindTexture(gl, texture0[8], r, R.drawable.ic_mobile_heartrate);
            bindTexture(gl, texture0[9], r, R.drawable.ic_mobile_decibel);

            bindTexture(gl, texture1[0], r, R.drawable.ic_mobile_flash);
            bindTexture(gl, texture1[1], r, R.drawable.ic_mobile_converter);
            bindTexture(gl, texture1[2], r, R.drawable.ic_mobile_magnifier);
            bindTexture(gl, texture1[3], r, R.drawable.ic_mobile_calculator);
            bindTexture(gl, texture1[4], r, R.drawable.ic_mobile_abacus);
            bindTexture(gl, texture1[5], r, R.drawable.ic_mobile_counter);
            bindTexture(gl, texture1[6], r, R.drawable.ic_mobile_score);
            bindTexture(gl, texture1[7], r, R.drawable.ic_mobile_roulette);
            bindTexture(gl, texture1[8], r, R.drawable.ic_mobile_barcode);
            bindTexture(gl, texture1[9], r, R.drawable.ic_mobile_mirror);
            bindTexture(gl, texture1[10], r, R.drawable.ic_mobile_tuner);

            bindTexture(gl, texture2[0], r, R.drawable.ic_mobile_stopwatch);
            bindTexture(gl, texture2[1], r, R.drawable.ic_mobile_timer);
            bindTexture(gl, texture2[2], r, R.drawable.ic_mobile_metronome);

            bindTexture(gl, cateTex[0], r, R.drawable.category_title_tex);

            // bind icon labels
            if (labels != null) {
                // On a later surface the existing label atlas is shut down and reinitialised with
                // the new context. Only the first surface creates a 2048 by 2048 one.
                labels.shutdown(gl);
            } else {
                labels = new LabelMaker(true, 2048, 2048);
            }
            labels.initialize(gl);
            // All labels are added between beginAdding and endAdding; each add returns the id
            // later passed to getWidth, getHeight and draw.
            labels.beginAdding(gl);

            label0[0] = labels.add(gl, r.getString(R.string.compass_icon_title), labelPaint);
            label0[1] = labels.add(gl, r.getString(R.string.leveler_icon_title), labelPaint);
            label0[2] = labels.add(gl, r.getString(R.string.measure_icon_title), labelPaint);
            label0[3] = labels.add(gl, r.getString(R.string.protractor_icon_title), labelPaint);
            label0[4] = labels.add(gl, r.getString(R.string.vibrometer_icon_title), labelPaint);
            label0[5] = labels.add(gl, r.getString(R.string.mag_detector_icon_title), labelPaint);
            label0[6] = labels.add(gl, r.getString(R.string.altimeter_icon_title), labelPaint);
            label0[7] = labels.add(gl, r.getString(R.string.tracker_icon_title), labelPaint);
            label0[8] = labels.add(gl, r.getString(R.string.heartrate_icon_title), labelPaint);
            label0[9] = labels.add(gl, r.getString(R.string.decibel_icon_title), labelPaint);
            label1[0] = labels.add(gl, r.getString(R.string.flash_icon_title), labelPaint);
            label1[1] = labels.add(gl, r.getString(R.string.converter_icon_title), labelPaint);
            label1[2] = labels.add(gl, r.getString(R.string.magnifier_icon_title), labelPaint);
            label1[3] = labels.add(gl, r.getString(R.string.calculator_icon_title), labelPaint);
            label1[4] = labels.add(gl, r.getString(R.string.abacus_icon_title), labelPaint);
            label1[5] = labels.add(gl, r.getString(R.string.counter_icon_title), labelPaint);
            label1[6] = labels.add(gl, r.getString(R.string.score_icon_title), labelPaint);
            label1[7] = labels.add(gl, r.getString(R.string.roulette_icon_title), labelPaint);
            label1[8] = labels.add(gl, r.getString(R.string.barcode_icon_title), labelPaint);
            label1[9] = labels.add(gl, r.getString(R.string.mirror_icon_title), labelPaint);
            label1[10] = labels.add(gl, r.getString(R.string.tuner_icon_title), labelPaint);
            label2[0] = labels.add(gl, r.getString(R.string.stopwatch_icon_title), labelPaint);
            label2[1] = labels.add(gl, r.getString(R.string.timer_icon_title), labelPaint);
            label2[2] = labels.add(gl, r.getString(R.string.metronome_icon_title), labelPaint);

            // bind header label
            cateLabel[0] = labels.add(gl, r.getString(R.string.main_act_tv_title_measuring_tools), cateTitlePaint);
            cateLabel[1] = labels.add(gl, r.getString(R.string.main_act_tv_title_utility_tools), cateTitlePaint);
            cateLabel[2] = labels.add(gl, r.getString(R.string.main_act_tv_title_time_tools), cateTitlePaint);

            labels.endAdding(gl);

            // fog effects
            float[] fogColor = { clearColor, clearColor, clearColor, .3f };
            gl.glEnable(GL10.GL_FOG);
            gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
            gl.glFogfv(GL10.GL_FOG_COLOR, fogColor, 0);
            gl.glHint(GL10.GL_FOG_HINT, GL10.GL_NICEST);
            gl.glFogf(GL10.GL_FOG_START, 7);
            gl.glFogf(GL10.GL_FOG_END, -2);
        }

        /**
         * Rebuilds every size-dependent buffer from the new surface size; onDrawFrame relies on
         * ratio, lcdW, lcdH and unitPixel being set here first.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Log.i(TAG, "onSurfaceChanged()");
            lcdW = width;
            lcdH = height;
            ratio = (float) lcdW / lcdH; // width:height ratio
            // This is 2 * FAR_Z * tan 30°, the height of world space visible at z = 0 through a 60
            // degree vertical field of view from z = 15. For a 1920 px tall surface, unitPixel
            // comes to about 110.9 px.
            float visibleHeight = 17.320501f;
            unitPixel = lcdH / visibleHeight;

            Log.d(TAG, "lcdW = " + lcdW + "   lcdH = " + lcdH + "   lcd ratio = "
                    + (float) lcdW / lcdH);

            // Half the icon side follows the aspect ratio. A 1080 by 1920 surface has ratio
            // 0.5625, so texR is 0.4625 and each icon is 0.925 units wide.
            float texR = ratio - 0.1f;

            // icon
            float[] faVtxIconRow0 = new float[] { 0 - texR, 4.8f - texR, 0, 0 + texR,
                    4.8f - texR, 0, 0 - texR, 4.8f + texR, 0, 0 + texR,
                    4.8f - texR, 0, 0 + texR, 4.8f + texR, 0, 0 - texR,
                    4.8f + texR, 0, };
            // Each row is a square centred on x = 0 at its own height (4.8, 0.4 and -4.1), given
            // as six vertices all at z = 0, so drawIconRow's translation alone sets its depth.
            fbVtxIconRow0 = loadBuffer(faVtxIconRow0);

            float[] faVtxIconRow1 = new float[] { 0 - texR, .4f - texR, 0, 0 + texR,
                    .4f - texR, 0, 0 - texR, .4f + texR, 0, 0 + texR,
                    .4f - texR, 0, 0 + texR, .4f + texR, 0, 0 - texR, .4f + texR,
                    0, };
            fbVtxIconRow1 = loadBuffer(faVtxIconRow1);

            float[] faVtxIconRow2 = new float[] { 0 - texR, -4.1f - texR, 0, 0 + texR,
                    -4.1f - texR, 0, 0 - texR, -4.1f + texR, 0, 0 + texR,
                    -4.1f - texR, 0, 0 + texR, -4.1f + texR, 0, 0 - texR,
                    -4.1f + texR, 0, };
            fbVtxIconRow2 = loadBuffer(faVtxIconRow2);

            // Vertices at the square's bottom edge get t = 1, so the bitmap, uploaded top row
            // first, appears upright.
            float[] faTexIcon = new float[] { 0, 1, 1, 1, 0, 0, 1, 1, 1, 0, 0, 0, };
            fbTexIcon = loadBuffer(faTexIcon);

            // cate
            fbaCatBack0 = loadImage(0, 0, lcdW, unitPixel, 0, 0, 1, 1, 1);
            // Each band starts at the top of a screen third, in the top-left-origin space that
            // drawImage sets up, and is one world unit tall in pixels. The whole texture is
            // mapped, hence the maxRes of 1.
            fbaCatBack1 = loadImage(0, lcdH / 3f, lcdW, unitPixel, 0, 0, 1, 1, 1);
            fbaCatBack2 = loadImage(0, lcdH * 2f / 3f, lcdW, unitPixel, 0, 0, 1, 1, 1);

            // projector
            gl.glViewport(0, 0, lcdW, lcdH);
            mProjector.setCurrentView(0, 0, lcdW, lcdH);
        }

        /**
         * Order matters: the Timers advance first, then the icons are drawn in perspective, then
         * drawImage switches to a pixel orthographic projection for the bands, and the labels go
         * last on top. The projection is rebuilt each frame because drawImage leaves an
         * orthographic one behind.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            mOffsetAngle0 = tm0.checkTimer(mOffsetAngle0);
            mOffsetAngle1 = tm1.checkTimer(mOffsetAngle1);
            mOffsetAngle2 = tm2.checkTimer(mOffsetAngle2);

            gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            // Seen from z = 15, icons lie between z = 0 and z = 7, so their eye distances of 8 to
            // 15 sit well inside the near and far planes of 1 and 40.
            GLU.gluPerspective(gl, 60.0f, ratio, 1.0f, 40);
            GLU.gluLookAt(gl, 0, 0, FAR_Z, 0, 0, 0, 0, 1, 0);

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

            gl.glEnable(GL10.GL_TEXTURE_2D);
            // The icon texture coordinates must be set again each frame, because drawImage points
            // the same array at the band coordinates.
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fbTexIcon);

            // Draw icons with 3D effects
            gl.glEnable(GL10.GL_FOG);
            gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
            // The offsetY argument tilts each ring: the front icon is shifted by it and the back
            // icon by its negative. Row 0's front therefore sits lower and row 2's front higher.
            drawIconRow(gl, fbVtxIconRow0, count0, -1.86f, tm0.index, mOffsetAngle0, texture0);
            drawIconRow(gl, fbVtxIconRow1, count1, -0.51f, tm1.index, mOffsetAngle1, texture1);
            drawIconRow(gl, fbVtxIconRow2, count2, 0.9f, tm2.index, mOffsetAngle2, texture2);
            gl.glDisable(GL10.GL_FOG);

            // draw category title backgrounds
            drawImage(gl, fbaCatBack0, cateTex[0]);
            drawImage(gl, fbaCatBack1, cateTex[0]);
            drawImage(gl, fbaCatBack2, cateTex[0]);

            mProjector.getCurrentProjection(gl);
            mProjector.getCurrentModelView(gl);

            // draw label
            labels.beginDrawing(gl, lcdW, lcdH);
            // Centres each row's current label horizontally and sets it a thirty-sixth of the
            // screen height above the lower edge of that row's third. Here y counts from the
            // bottom of the surface, which is why row 0 uses two thirds.
            labels.draw(gl, (lcdW - labels.getWidth(label0[tm0.index])) * 0.5f, lcdH * 2 / 3f
                    + lcdH / 3f / 12, label0[tm0.index]);
            labels.draw(gl, (lcdW - labels.getWidth(label1[tm1.index])) * 0.5f, lcdH * 1 / 3f
                    + lcdH / 3f / 12, label1[tm1.index]);
            labels.draw(gl, (lcdW - labels.getWidth(label2[tm2.index])) * 0.5f, lcdH * 0 / 3f
                    + lcdH / 3f / 12, label2[tm2.index]);
            // draw category titles
            labels.draw(gl, 10 * dp, lcdH * 3 / 3f - (labels.getHeight(cateLabel[0]) + unitPixel) / 2,
                    cateLabel[0]);
            // Titles sit 10 dp from the left edge. Subtracting half of the title height plus the
            // band height from the top of each third lowers the title by half a band and half its
            // own height, so its middle meets the middle of the band drawn by drawImage.
            labels.draw(gl, 10 * dp, lcdH * 2 / 3f - (labels.getHeight(cateLabel[1]) + unitPixel) / 2,
                    cateLabel[1]);
            labels.draw(gl, 10 * dp, lcdH * 1 / 3f - (labels.getHeight(cateLabel[2]) + unitPixel) / 2,
                    cateLabel[2]);
            labels.endDrawing(gl);

            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDisable(GL10.GL_BLEND);
        }

        private void drawAxis(GL10 gl) {
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, fbColAxis);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fbVtxAxis);
            gl.glLineWidth(10f);

            gl.glLoadIdentity();
            gl.glDrawArrays(GL10.GL_LINES, 0, 6);
            gl.glColor4f(1, 1, 1, 1);
        }

        private void drawGrid(GL10 gl) {
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, fbColGrid);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fbVtxGrid);
            gl.glLineWidth(1.f);

            for (float i = -10; i <= 10; i++) {
                gl.glLoadIdentity();
                gl.glTranslatef(i, 0, 0);
                gl.glDrawArrays(GL10.GL_LINES, 0, 2);
                gl.glLoadIdentity();
                gl.glTranslatef(0, i, 0);
                gl.glDrawArrays(GL10.GL_LINES, 2, 2);
            }
            gl.glColor4f(1, 1, 1, 1);
        }

        /**
         * Places the icons evenly on a circle of radius 3.5 around the y axis, shifted so the
         * front point is at z = 7 and the back at z = 0. Icon i sits at angle (i - index) *
         * unitAngle - offsetAngle, so the selected icon is straight in front at angle 0. For
         * example, with 10 icons, index 2 and offset 0, icon 3 is at 36 degrees: x = 3.5 * sin 36°
         * ≈ 2.06 and z = 3.5 * cos 36° + 3.5 ≈ 6.33.
         */
        private void drawIconRow(GL10 gl, FloatBuffer fb, int count, float offsetY,
                int index, float offsetAngle, int[] texs) {
            float unitAngle = 360f / count;
            float x, y, z;
            float radius = 3.5f;

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fb);

            for (int i = 0; i < count; i++) {
                double rad = Math.toRadians((i - index) * unitAngle - offsetAngle);
                x = radius * (float) Math.sin(rad);
                // Because y scales with cos, the front and back icons move by offsetY in opposite
                // directions, which tilts the ring.
                y = offsetY * (float) Math.cos(rad);
                z = radius * (float) Math.cos(rad) + radius;
                gl.glBindTexture(GL10.GL_TEXTURE_2D, texs[i]);
                // Loading the identity before each translate keeps every icon's position absolute
                // rather than added to the previous one.
                gl.glLoadIdentity();
                gl.glTranslatef(x, y, z);
                gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 6);
            }
        }

        /**
         * Draws a 2D textured quad in surface pixels with the origin at the top-left, since this
         * ortho call flips y. Depth testing is switched off so the band covers any icon behind it,
         * then switched back on for the icons of the next frame. It leaves the projection matrix
         * orthographic.
         */
        private void drawImage(GL10 gl, FloatBuffer[] vertTex, int texture) {
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            gl.glOrthof(0, lcdW, lcdH, 0, 0.0f, 1.0f);

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            gl.glDisable(GL10.GL_DEPTH_TEST);

            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, vertTex[1]);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertTex[0]);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            gl.glEnable(GL10.GL_DEPTH_TEST);
        }

        /**
         * GL pointer calls need direct buffers in native byte order, at 4 bytes per float. The
         * position is rewound to 0 after the put; otherwise GL would start reading at the end.
         */
        private FloatBuffer loadBuffer(float[] fa) {
            FloatBuffer fb = ByteBuffer.allocateDirect(fa.length * 4).order(
                    ByteOrder.nativeOrder()).asFloatBuffer();
            fb.put(fa).position(0);
            return fb;
        }

        /**
         * Returns {vertices, texture coordinates} for a rectangle drawn as a 4-vertex triangle
         * strip, ordered lower-left, lower-right, upper-left, upper-right in a top-left-origin
         * space. Texture coordinates are divided by maxRes, so pixel positions in an atlas can be
         * passed with maxRes as the atlas size; callers here pass 1 to map the whole texture.
         */
        private FloatBuffer[] loadImage(float x, float y, float w, float h, float tx,
                float ty, float tw, float th, float maxRes) {
            float[] faVtx = new float[] { x, y + h, x + w, y + h, x, y, x + w, y, };

            float[] faTex = new float[] { tx / maxRes, (ty + th) / maxRes,
                    (tx + tw) / maxRes, (ty + th) / maxRes, tx / maxRes, ty / maxRes,
                    (tx + tw) / maxRes, ty / maxRes, };

            FloatBuffer[] fbVertTex = new FloatBuffer[2];
            fbVertTex[0] = loadBuffer(faVtx);
            fbVertTex[1] = loadBuffer(faTex);

            return fbVertTex;
        }

        /**
         * Binds the given texture name, sets linear filtering, decodes the raw resource and
         * uploads it as level 0. The filters are needed because no mipmaps are uploaded. The
         * bitmap is recycled right after the upload, since GL keeps its own copy.
         */
        private void bindTexture(GL10 gl, int texName, Resources res, int resourceId) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texName);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

            InputStream is = res.openRawResource(resourceId);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // A failure to close is only logged; the decoded bitmap is still uploaded.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }

        /*
         * events listener
         */
        public void setDownPoint(float x, float y) {
            // A press counts as a possible tap only inside the middle 30 percent of the width; on
            // a 1080 px wide surface that means x between 378 and 702. The third of the height
            // picks which row's flag is set. The start point is recorded for every press, tap or
            // not, because setMovePoint measures swipes from it.
            if (lcdW * 3.5f / 10 < x && lcdW * 6.5f / 10 > x) {
                if (lcdH * 1 / 3f > y) {
                    down0C = true;
                } else if (lcdH * 2 / 3f > y) {
                    down1C = true;
                } else {
                    down2C = true;
                }
            }
            startX = x;
            startY = y;
        }

        public void setMovePoint(float x, float y) {
            // Only horizontal travel counts. Once it passes 50 px, the row where the gesture
            // started, chosen by its y, rotates toward the swipe. Moving the start point makes
            // each further 50 px call startRotate again from the new position, and clearing the
            // flags stops the release from counting as a click.
            float dx = x - startX;
            float threshold = 50f;
            if (Math.abs(dx) > threshold) {
                if (lcdH * 1 / 3f > startY) {
                    if (dx > 0) {
                        tm0.startRotate(ROTATE_RIGHT);
                    } else {
                        tm0.startRotate(ROTATE_LEFT);
                    }
                } else if (lcdH * 2 / 3f > startY) {
                    if (dx > 0) {
                        tm1.startRotate(ROTATE_RIGHT);
                    } else {
                        tm1.startRotate(ROTATE_LEFT);
                    }
                } else {
                    if (dx > 0) {
                        tm2.startRotate(ROTATE_RIGHT);
                    } else {
                        tm2.startRotate(ROTATE_LEFT);
                    }
                }
                startX = x;
                startY = y;
                down0C = down1C = down2C = false;
            }
        }

        public void setUpPoint(float x, float y) {
            // A click needs a release in the same middle column and the same row third as the
            // press, with no swipe in between. The reported index is the row's front icon at
            // release time, and it changes only when a rotation step completes.
            int rowIndex = -1;
            
            if (lcdW * 3.5f / 10 < x && lcdW * 6.5f / 10 > x) {
                if (lcdH * 1 / 3f > y) {
                    if (down0C) {
                        rowIndex = 0;
                    }
                } else if (lcdH * 2 / 3f > y) {
                    if (down1C){
                        rowIndex = 1;
                    }
                } else {
                    if (down2C) {
                        rowIndex = 2;
                    }
                }
            }
            // Flags are cleared on every release so the next gesture starts with none set.
            down0C = down1C = down2C = false;
            
            switch (rowIndex) {
            case 0:
                // The listener is called without a null check, so setOnIconClickListener must have
                // been called before the first tap reaches here.
                mOnIconClickListener.onIconClickListener(rowIndex, tm0.index);
                break;
            case 1:
                mOnIconClickListener.onIconClickListener(rowIndex, tm1.index);
                break;
            case 2:
                mOnIconClickListener.onIconClickListener(rowIndex, tm2.index);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Animates one row: unitAngle is the angle between neighbouring icons, offsetUnit the degrees
     * moved per frame, and index the icon in front. Touch code calls startRotate while the GL
     * thread calls checkTimer each frame; both methods are synchronized, and index is volatile for
     * the click handler's read.
     */
    class Timer {
        public float unitAngle;
        public float offsetUnit;
        public volatile int index;
        public boolean rotating = false;
        public int direction;
        public int count; 

        public Timer(int count) {
            this.unitAngle = 360f / count;
            // By default one slot takes about 20 frames to pass.
            offsetUnit = unitAngle / 20;
            this.count = count;
        }

        /**
         * While rotating, moves offsetAngle by one step and returns it; the caller must store the
         * result and pass it back next frame. When the offset passes a full slot it snaps to 0 and
         * index moves one slot, wrapping, so the drawn angle (i - index) * unitAngle - offset
         * stays continuous. For example, with 10 icons rotating right from index 0, the offset
         * falls 1.8 per frame until it passes -36, then becomes 0 with index 9, so icon 9, which
         * was on the left, is now in front.
         */
        public synchronized float checkTimer(float offsetAngle) {
            if (rotating) {
                if (direction > 0) { // Rotate right
                    offsetAngle -= offsetUnit;
                    if (offsetAngle < -unitAngle) {
                        offsetAngle = 0f;
                        rotating = false;
                        index--;
                        if (index < 0) {
                            index = count - 1;
                        }
                    }
                } else { // Rotate left
                    offsetAngle += offsetUnit;
                    if (offsetAngle > unitAngle) {
                        offsetAngle = 0f;
                        rotating = false;
                        index++;
                        if (index >= count) {
                            index = 0;
                        }
                    }
                }
            }
            return offsetAngle;
        }

        /**
         * During a rotation this only changes direction, and the current offset then runs back the
         * other way from where it is.
         */
        public synchronized void startRotate(int direction) {
            rotating = true;
            this.direction = direction;
        }
    }
    
    /**
     * Row is 0 to 2 from top to bottom, and index is the slot in that row's texture and label
     * arrays.
     */
    public interface OnIconClickListener{
        public void onIconClickListener(int row,int index);
    }
}
