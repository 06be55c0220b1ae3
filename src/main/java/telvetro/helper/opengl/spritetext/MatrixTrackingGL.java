/*
 * Sits between a renderer and the real GL10, forwarding every call and mirroring the float matrix
 * operations into three stacks of 4x4 matrices, one per matrix mode. mMode picks the stack and
 * mTops holds each stack's top index. Every tracked call reaches the wrapped GL first, then edits
 * current(), the top of the current stack. getMatrix reads those tops back without querying the
 * driver. The copies match GL only if every matrix call goes through this object from GL's initial
 * state: model-view mode, all identity.
 */
package telvetro.helper.opengl.spritetext;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Wraps the GL that GLSurfaceView hands to a renderer: every call goes on to the wrapped GL, and
 * the floating-point matrix calls are also applied to copies of the model-view, projection and
 * texture matrix stacks, so that the current matrices can be read back (see Projector).
 */
public class MatrixTrackingGL implements GL10 {

    /**
     * Top indexes run 0 to 31. Pushes must stay within that depth and pops must match pushes, or
     * an index leaves the array and throws.
     */
    private static final int STACK_DEPTH = 32;

    private final GL10 mgl;
    /** One stack of 4x4 matrices per matrix mode (model-view, projection, texture). */
    private final float[][][] mStacks = new float[3][STACK_DEPTH][16];
    private final int[] mTops = new int[3];
    /**
     * The GL mode minus GL_MODELVIEW: 0 model-view, 1 projection, 2 texture. It starts at 0, as GL
     * starts in model-view mode.
     */
    private int mMode;
    /**
     * Scratch for multiply: slots 0-15 take the product and slots 16-31 the right-hand operand.
     * glRotatef, glFrustumf and glOrthof also build their matrix in slots 0-15.
     */
    private final float[] mTemp = new float[32];

    public MatrixTrackingGL(GL gl) {
        // A GL that is not a GL10 fails here with ClassCastException.
        mgl = (GL10) gl;
        for (float[][] stack : mStacks) {
            // Only slot 0 starts as identity; higher slots are filled by glPushMatrix's copy
            // before they are read.
            Matrix.setIdentityM(stack[0], 0);
        }
    }

    /** Copies the current matrix of the given mode (GL_MODELVIEW, GL_PROJECTION, GL_TEXTURE). */
    public void getMatrix(int mode, float[] m, int offset) {
        int i = mode - GL_MODELVIEW;
        // Copies, so the caller may keep or change m without touching the tracked state; m needs
        // 16 floats from offset. GL_PROJECTION is 0x1701, one above GL_MODELVIEW's 0x1700, giving
        // stack 1.
        System.arraycopy(mStacks[i][mTops[i]], 0, m, offset, 16);
    }

    private float[] current() {
        // The matrix every tracked call reads or edits in place.
        return mStacks[mMode][mTops[mMode]];
    }

    /** Right-multiplies the current matrix by m, as GL does. */
    private void multiply(float[] m, int offset) {
        // Copies m first because the rotate, frustum and ortho calls pass mTemp itself, and their
        // matrix in slots 0-15 would otherwise be overwritten by the product.
        System.arraycopy(m, offset, mTemp, 16, 16);
        // Computes current times m, the order GL uses. The result goes to slots 0-15, apart from
        // both inputs, as multiplyMM needs its result apart from its operands.
        Matrix.multiplyMM(mTemp, 0, current(), 0, mTemp, 16);
        System.arraycopy(mTemp, 0, current(), 0, 16);
    }

    public void glMatrixMode(int mode) {
        mgl.glMatrixMode(mode);
        // Keeps current() on the stack GL now edits.
        mMode = mode - GL_MODELVIEW;
    }

    public void glLoadIdentity() {
        mgl.glLoadIdentity();
        // Resets only the top; lower entries saved by glPushMatrix keep their values.
        Matrix.setIdentityM(current(), 0);
    }

    public void glLoadMatrixf(float[] m, int offset) {
        mgl.glLoadMatrixf(m, offset);
        // Copies the 16 values, so later changes to m affect neither GL nor the copy.
        System.arraycopy(m, offset, current(), 0, 16);
    }

    public void glLoadMatrixf(FloatBuffer m) {
        mgl.glLoadMatrixf(m);
        // Reads from a duplicate, so the caller's buffer keeps its position; the 16 values start
        // at that position.
        m.duplicate().get(current(), 0, 16);
    }

    public void glMultMatrixf(float[] m, int offset) {
        mgl.glMultMatrixf(m, offset);
        multiply(m, offset);
    }

    public void glMultMatrixf(FloatBuffer m) {
        mgl.glMultMatrixf(m);
        float[] f = new float[16];
        // Reads 16 floats from the buffer's position without moving the caller's buffer.
        m.duplicate().get(f);
        multiply(f, 0);
    }

    public void glPushMatrix() {
        mgl.glPushMatrix();
        float[][] stack = mStacks[mMode];
        // The source index is evaluated before ++ raises the top, so the old top is copied into
        // the new slot, matching GL's push. With the top at 0, slot 0 is copied to slot 1 and the
        // top becomes 1.
        System.arraycopy(stack[mTops[mMode]], 0, stack[++mTops[mMode]], 0, 16);
    }

    public void glPopMatrix() {
        mgl.glPopMatrix();
        // Lowering the index is enough: the next push overwrites the slot before it is read.
        mTops[mMode]--;
    }

    public void glTranslatef(float x, float y, float z) {
        mgl.glTranslatef(x, y, z);
        // translateM in place multiplies the top by the translation on the right, as GL does, so
        // no pass through mTemp is needed.
        Matrix.translateM(current(), 0, x, y, z);
    }

    public void glRotatef(float angle, float x, float y, float z) {
        mgl.glRotatef(angle, x, y, z);
        // Builds the rotation by angle degrees about (x, y, z) in slots 0-15, which multiply
        // applies on the right.
        Matrix.setRotateM(mTemp, 0, angle, x, y, z);
        multiply(mTemp, 0);
    }

    public void glScalef(float x, float y, float z) {
        mgl.glScalef(x, y, z);
        // scaleM in place likewise multiplies on the right.
        Matrix.scaleM(current(), 0, x, y, z);
    }

    public void glFrustumf(float left, float right, float bottom, float top, float near, float far) {
        mgl.glFrustumf(left, right, bottom, top, near, far);
        // GL multiplies the frustum into the current matrix rather than replacing it, so it is
        // built in mTemp and multiplied in; load identity first to get the frustum alone.
        Matrix.frustumM(mTemp, 0, left, right, bottom, top, near, far);
        multiply(mTemp, 0);
    }

    public void glOrthof(float left, float right, float bottom, float top, float near, float far) {
        mgl.glOrthof(left, right, bottom, top, near, far);
        // Given this wrapper, LabelMaker.beginDrawing's glLoadIdentity before glOrthof leaves
        // exactly the pixel projection in the projection copy.
        Matrix.orthoM(mTemp, 0, left, right, bottom, top, near, far);
        multiply(mTemp, 0);
    }

    // Every other call goes on unchanged.

    public void glActiveTexture(int p0) {
        mgl.glActiveTexture(p0);
    }

    public void glAlphaFunc(int p0, float p1) {
        mgl.glAlphaFunc(p0, p1);
    }

    public void glAlphaFuncx(int p0, int p1) {
        mgl.glAlphaFuncx(p0, p1);
    }

    public void glBindTexture(int p0, int p1) {
        mgl.glBindTexture(p0, p1);
    }

    public void glBlendFunc(int p0, int p1) {
        mgl.glBlendFunc(p0, p1);
    }

    public void glClear(int p0) {
        mgl.glClear(p0);
    }

    public void glClearColor(float p0, float p1, float p2, float p3) {
        mgl.glClearColor(p0, p1, p2, p3);
    }

    public void glClearColorx(int p0, int p1, int p2, int p3) {
        mgl.glClearColorx(p0, p1, p2, p3);
    }

    public void glClearDepthf(float p0) {
        mgl.glClearDepthf(p0);
    }

    public void glClearDepthx(int p0) {
        mgl.glClearDepthx(p0);
    }

    public void glClearStencil(int p0) {
        mgl.glClearStencil(p0);
    }

    public void glClientActiveTexture(int p0) {
        mgl.glClientActiveTexture(p0);
    }

    public void glColor4f(float p0, float p1, float p2, float p3) {
        mgl.glColor4f(p0, p1, p2, p3);
    }

    public void glColor4x(int p0, int p1, int p2, int p3) {
        mgl.glColor4x(p0, p1, p2, p3);
    }

    public void glColorMask(boolean p0, boolean p1, boolean p2, boolean p3) {
        mgl.glColorMask(p0, p1, p2, p3);
    }

    public void glColorPointer(int p0, int p1, int p2, Buffer p3) {
        mgl.glColorPointer(p0, p1, p2, p3);
    }

    public void glCompressedTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, Buffer p7) {
        mgl.glCompressedTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void glCompressedTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
        mgl.glCompressedTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void glCopyTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        mgl.glCopyTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void glCopyTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        mgl.glCopyTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void glCullFace(int p0) {
        mgl.glCullFace(p0);
    }

    public void glDeleteTextures(int p0, int[] p1, int p2) {
        mgl.glDeleteTextures(p0, p1, p2);
    }

    public void glDeleteTextures(int p0, IntBuffer p1) {
        mgl.glDeleteTextures(p0, p1);
    }

    public void glDepthFunc(int p0) {
        mgl.glDepthFunc(p0);
    }

    public void glDepthMask(boolean p0) {
        mgl.glDepthMask(p0);
    }

    public void glDepthRangef(float p0, float p1) {
        mgl.glDepthRangef(p0, p1);
    }

    public void glDepthRangex(int p0, int p1) {
        mgl.glDepthRangex(p0, p1);
    }

    public void glDisable(int p0) {
        mgl.glDisable(p0);
    }

    public void glDisableClientState(int p0) {
        mgl.glDisableClientState(p0);
    }

    public void glDrawArrays(int p0, int p1, int p2) {
        // Draws with the wrapped GL's own matrices. The copies play no part in drawing and serve
        // only getMatrix.
        mgl.glDrawArrays(p0, p1, p2);
    }

    public void glDrawElements(int p0, int p1, int p2, Buffer p3) {
        mgl.glDrawElements(p0, p1, p2, p3);
    }

    public void glEnable(int p0) {
        mgl.glEnable(p0);
    }

    public void glEnableClientState(int p0) {
        mgl.glEnableClientState(p0);
    }

    public void glFinish() {
        mgl.glFinish();
    }

    public void glFlush() {
        mgl.glFlush();
    }

    public void glFogf(int p0, float p1) {
        mgl.glFogf(p0, p1);
    }

    public void glFogfv(int p0, float[] p1, int p2) {
        mgl.glFogfv(p0, p1, p2);
    }

    public void glFogfv(int p0, FloatBuffer p1) {
        mgl.glFogfv(p0, p1);
    }

    public void glFogx(int p0, int p1) {
        mgl.glFogx(p0, p1);
    }

    public void glFogxv(int p0, int[] p1, int p2) {
        mgl.glFogxv(p0, p1, p2);
    }

    public void glFogxv(int p0, IntBuffer p1) {
        mgl.glFogxv(p0, p1);
    }

    public void glFrontFace(int p0) {
        mgl.glFrontFace(p0);
    }

    public void glFrustumx(int p0, int p1, int p2, int p3, int p4, int p5) {
        // The fixed-point matrix calls reach only the wrapped GL and leave the copies as they are:
        // this one, glOrthox, glLoadMatrixx, glMultMatrixx, glRotatex, glScalex and glTranslatex.
        // getMatrix follows GL only while the float forms are used.
        mgl.glFrustumx(p0, p1, p2, p3, p4, p5);
    }

    public void glGenTextures(int p0, int[] p1, int p2) {
        mgl.glGenTextures(p0, p1, p2);
    }

    public void glGenTextures(int p0, IntBuffer p1) {
        mgl.glGenTextures(p0, p1);
    }

    public int glGetError() {
        return mgl.glGetError();
    }

    public void glGetIntegerv(int p0, int[] p1, int p2) {
        // Queries go straight to the wrapped GL; the tracked matrices are read through getMatrix.
        mgl.glGetIntegerv(p0, p1, p2);
    }

    public void glGetIntegerv(int p0, IntBuffer p1) {
        mgl.glGetIntegerv(p0, p1);
    }

    public String glGetString(int p0) {
        return mgl.glGetString(p0);
    }

    public void glHint(int p0, int p1) {
        mgl.glHint(p0, p1);
    }

    public void glLightModelf(int p0, float p1) {
        mgl.glLightModelf(p0, p1);
    }

    public void glLightModelfv(int p0, float[] p1, int p2) {
        mgl.glLightModelfv(p0, p1, p2);
    }

    public void glLightModelfv(int p0, FloatBuffer p1) {
        mgl.glLightModelfv(p0, p1);
    }

    public void glLightModelx(int p0, int p1) {
        mgl.glLightModelx(p0, p1);
    }

    public void glLightModelxv(int p0, int[] p1, int p2) {
        mgl.glLightModelxv(p0, p1, p2);
    }

    public void glLightModelxv(int p0, IntBuffer p1) {
        mgl.glLightModelxv(p0, p1);
    }

    public void glLightf(int p0, int p1, float p2) {
        mgl.glLightf(p0, p1, p2);
    }

    public void glLightfv(int p0, int p1, float[] p2, int p3) {
        mgl.glLightfv(p0, p1, p2, p3);
    }

    public void glLightfv(int p0, int p1, FloatBuffer p2) {
        mgl.glLightfv(p0, p1, p2);
    }

    public void glLightx(int p0, int p1, int p2) {
        mgl.glLightx(p0, p1, p2);
    }

    public void glLightxv(int p0, int p1, int[] p2, int p3) {
        mgl.glLightxv(p0, p1, p2, p3);
    }

    public void glLightxv(int p0, int p1, IntBuffer p2) {
        mgl.glLightxv(p0, p1, p2);
    }

    public void glLineWidth(float p0) {
        mgl.glLineWidth(p0);
    }

    public void glLineWidthx(int p0) {
        mgl.glLineWidthx(p0);
    }

    public void glLoadMatrixx(int[] p0, int p1) {
        mgl.glLoadMatrixx(p0, p1);
    }

    public void glLoadMatrixx(IntBuffer p0) {
        mgl.glLoadMatrixx(p0);
    }

    public void glLogicOp(int p0) {
        mgl.glLogicOp(p0);
    }

    public void glMaterialf(int p0, int p1, float p2) {
        mgl.glMaterialf(p0, p1, p2);
    }

    public void glMaterialfv(int p0, int p1, float[] p2, int p3) {
        mgl.glMaterialfv(p0, p1, p2, p3);
    }

    public void glMaterialfv(int p0, int p1, FloatBuffer p2) {
        mgl.glMaterialfv(p0, p1, p2);
    }

    public void glMaterialx(int p0, int p1, int p2) {
        mgl.glMaterialx(p0, p1, p2);
    }

    public void glMaterialxv(int p0, int p1, int[] p2, int p3) {
        mgl.glMaterialxv(p0, p1, p2, p3);
    }

    public void glMaterialxv(int p0, int p1, IntBuffer p2) {
        mgl.glMaterialxv(p0, p1, p2);
    }

    public void glMultMatrixx(int[] p0, int p1) {
        mgl.glMultMatrixx(p0, p1);
    }

    public void glMultMatrixx(IntBuffer p0) {
        mgl.glMultMatrixx(p0);
    }

    public void glMultiTexCoord4f(int p0, float p1, float p2, float p3, float p4) {
        mgl.glMultiTexCoord4f(p0, p1, p2, p3, p4);
    }

    public void glMultiTexCoord4x(int p0, int p1, int p2, int p3, int p4) {
        mgl.glMultiTexCoord4x(p0, p1, p2, p3, p4);
    }

    public void glNormal3f(float p0, float p1, float p2) {
        mgl.glNormal3f(p0, p1, p2);
    }

    public void glNormal3x(int p0, int p1, int p2) {
        mgl.glNormal3x(p0, p1, p2);
    }

    public void glNormalPointer(int p0, int p1, Buffer p2) {
        mgl.glNormalPointer(p0, p1, p2);
    }

    public void glOrthox(int p0, int p1, int p2, int p3, int p4, int p5) {
        mgl.glOrthox(p0, p1, p2, p3, p4, p5);
    }

    public void glPixelStorei(int p0, int p1) {
        mgl.glPixelStorei(p0, p1);
    }

    public void glPointSize(float p0) {
        mgl.glPointSize(p0);
    }

    public void glPointSizex(int p0) {
        mgl.glPointSizex(p0);
    }

    public void glPolygonOffset(float p0, float p1) {
        mgl.glPolygonOffset(p0, p1);
    }

    public void glPolygonOffsetx(int p0, int p1) {
        mgl.glPolygonOffsetx(p0, p1);
    }

    public void glReadPixels(int p0, int p1, int p2, int p3, int p4, int p5, Buffer p6) {
        mgl.glReadPixels(p0, p1, p2, p3, p4, p5, p6);
    }

    public void glRotatex(int p0, int p1, int p2, int p3) {
        mgl.glRotatex(p0, p1, p2, p3);
    }

    public void glSampleCoverage(float p0, boolean p1) {
        mgl.glSampleCoverage(p0, p1);
    }

    public void glSampleCoveragex(int p0, boolean p1) {
        mgl.glSampleCoveragex(p0, p1);
    }

    public void glScalex(int p0, int p1, int p2) {
        mgl.glScalex(p0, p1, p2);
    }

    public void glScissor(int p0, int p1, int p2, int p3) {
        mgl.glScissor(p0, p1, p2, p3);
    }

    public void glShadeModel(int p0) {
        mgl.glShadeModel(p0);
    }

    public void glStencilFunc(int p0, int p1, int p2) {
        mgl.glStencilFunc(p0, p1, p2);
    }

    public void glStencilMask(int p0) {
        mgl.glStencilMask(p0);
    }

    public void glStencilOp(int p0, int p1, int p2) {
        mgl.glStencilOp(p0, p1, p2);
    }

    public void glTexCoordPointer(int p0, int p1, int p2, Buffer p3) {
        mgl.glTexCoordPointer(p0, p1, p2, p3);
    }

    public void glTexEnvf(int p0, int p1, float p2) {
        mgl.glTexEnvf(p0, p1, p2);
    }

    public void glTexEnvfv(int p0, int p1, float[] p2, int p3) {
        mgl.glTexEnvfv(p0, p1, p2, p3);
    }

    public void glTexEnvfv(int p0, int p1, FloatBuffer p2) {
        mgl.glTexEnvfv(p0, p1, p2);
    }

    public void glTexEnvx(int p0, int p1, int p2) {
        mgl.glTexEnvx(p0, p1, p2);
    }

    public void glTexEnvxv(int p0, int p1, int[] p2, int p3) {
        mgl.glTexEnvxv(p0, p1, p2, p3);
    }

    public void glTexEnvxv(int p0, int p1, IntBuffer p2) {
        mgl.glTexEnvxv(p0, p1, p2);
    }

    public void glTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
        mgl.glTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void glTexParameterf(int p0, int p1, float p2) {
        mgl.glTexParameterf(p0, p1, p2);
    }

    public void glTexParameterx(int p0, int p1, int p2) {
        mgl.glTexParameterx(p0, p1, p2);
    }

    public void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
        mgl.glTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void glTranslatex(int p0, int p1, int p2) {
        mgl.glTranslatex(p0, p1, p2);
    }

    public void glVertexPointer(int p0, int p1, int p2, Buffer p3) {
        mgl.glVertexPointer(p0, p1, p2, p3);
    }

    public void glViewport(int p0, int p1, int p2, int p3) {
        // The viewport isn't recorded, so code mapping the tracked matrices to window pixels must
        // keep it itself.
        mgl.glViewport(p0, p1, p2, p3);
    }
}
