/*
 * Draws several scaled sine curves as OpenGL line strips that drift sideways over time. A
 * FrameThread started in onResume computes new vertex lists from the view size and the advancing
 * phase, then posts each list through a Handler whose callback swaps it into the volatile
 * waveLines. The renderer reads waveLines on the GL thread for every frame. onPause and onResume
 * set the old thread's synchronized stop flag, and onResume then starts a fresh thread.
 */
package com.albelio.lifon.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 基于GLSurfaceView实现的来回波动的波形视图
 *
 */

public class GLWaveformView extends GLSurfaceView{

    private static final int WHAT_UPDATE = 0x1001;
    private WaveRenderer renderer;

    // 控制高亮显示线条的线宽
    private float highlightWidth = 5f;
    // 控制低亮显示线条的线宽
    private float lineWidth = 1f;
    // 控制波形振幅
    private float amplitude = 0.075f;
    // 采样点的横向间距
    private float spacing = 2f;
    // 线条总数
    private int lineCount = 5;
    // 波形波数
    private float frequency = 0.1875f;
    // 波形相位变化速度
    private float phaseSpeed = -0.15f;
    // 波形波峰相位
    private float phase = phaseSpeed;

    /**
     * Only ever replaced as a whole by the handler; volatile makes the new reference visible to
     * the GL thread.
     */
    private volatile List<WaveLine> waveLines;

    private FrameThread frameThread;

    // 一条波形线的顶点数据
    private class WaveLine{
        FloatBuffer vertices;
        List<Float> points;
        boolean highlighted;
        float alpha;

        public WaveLine(){
            points = new ArrayList<Float>();
        }

        /**
         * Copies the coordinates into a direct buffer in native byte order, the form
         * glVertexPointer reads, and rewinds it; with no points vertices is null and the renderer
         * skips the line.
         */
        void prepareBuffer(){

            if(points == null || points.isEmpty()){
                vertices = null;
                return;
            }

            final int len = points.size();
            float[] array = new float[len];
            for(int index = 0; index< len; index++){
                array[index] = points.get(index);
            }

            ByteBuffer verticesBuffer = ByteBuffer.allocateDirect(array.length * 4);
            verticesBuffer.order(ByteOrder.nativeOrder());
            vertices = verticesBuffer.asFloatBuffer();
            vertices.put(array);
            vertices.position(0);
        }
    }


    private class FrameThread extends  Thread{

        boolean stopped = false;
        Handler handler;

        public FrameThread(Handler handler){
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();

            // Each pass builds the lines from the current size, advances phase by phaseSpeed, and
            // posts the list for delivery 100 ms later.
            while(!isStopped()) {
                final List<WaveLine> list = buildWaveLines(getWidth(), getHeight());
                phase += phaseSpeed;

                final Message msg = handler.obtainMessage();
                msg.what = GLWaveformView.WHAT_UPDATE;
                msg.obj = list;

                handler.sendMessageDelayed(msg, 100);
            }
        }

        /**
         * Synchronized so a flag set from the UI thread is seen by the loop.
         */
        public synchronized void stopLoop(){
            stopped = true;
        }

        public synchronized boolean isStopped(){
            return stopped;
        }
    }


    /**
     * Created in a field initializer, so its callbacks run on the looper of the thread that
     * constructs the view.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean  handleMessage(Message msg) {

            switch (msg.what){

                case WHAT_UPDATE:

                    List<WaveLine> list = (List<WaveLine>)msg.obj;
                    if(list != null){
                        waveLines = list;
                    }
                    break;
            }

            return true;
        }
    });




    public GLWaveformView(Context context) {
        this(context, null);
    }

    public GLWaveformView(Context context, AttributeSet attrs){
        super(context, attrs);

        renderer = new WaveRenderer();
        this.setRenderer(renderer);
    }

    // 停止帧线程
    @Override
    public void onPause(){
        super.onPause();
        if(frameThread != null){
            frameThread.stopLoop();
        }
    }

    // 开启线程
    @Override
    public void onResume(){
        super.onResume();
        if(frameThread != null){
            frameThread.stopLoop();
        }

        frameThread = new FrameThread(handler);
        frameThread.start();
    }

    // 生成需要绘制的波形线条
    private List<WaveLine> buildWaveLines(int width, int height){
        List<WaveLine> list = new ArrayList<WaveLine>();

        for(int i = 0; i < lineCount; i++){

            WaveLine line = new WaveLine();
            float startX = width / 2.0f;
            float endY = height / 2.0f - 4;

            float perc = 1.0f - (i * 1.0f / lineCount);
            float percent = (float) (-0.5f + (3 * perc * 0.5f));
            float modifier = amplitude * percent;

            line.highlighted = (0 == i);
            line.alpha = line.highlighted ? 1.0f : (float) Math.min(1.0, perc / 3.0f * 2.0f + 1.0f / 3.0f);

            for (float x = 0; x < width + spacing; x += spacing) {

                // scaling is 1 at the centre and 0 at both edges, e.g. x = width/4 gives 1 - 0.25
                // = 0.75, so each curve tapers toward the sides.
                float scaling = 1.0f - (float) Math.pow(1 / startX * (x - startX), 2);
                float y = scaling * endY * modifier * (float) Math.sin(180.0f * x * frequency / (width * Math.PI) + phase);

                // x maps to about 0..2 and the renderer's glTranslatef shifts it to -1..1; y is
                // divided by height.
                line.points.add(2.0f * x / width);
                line.points.add(1.0f * y / height);
            }

            line.prepareBuffer();
            list.add(line);
        }
        return list;
    }


    class WaveRenderer implements GLSurfaceView.Renderer{

        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
            gl10.glClearColor(0, 0, 0, 1);

            // Blending lets the per-line alpha fade the lower lines against the black background.
            gl10.glEnable(GL10.GL_BLEND);
            gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
            gl10.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl10) {
            // Nothing is drawn until the first list arrives from the handler.
            if(waveLines == null)
                return;

            gl10.glClearColor(0, 0, 0, 1);
            gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);

            gl10.glLoadIdentity();

            gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl10.glTranslatef(-1, 0, 0);

            for(WaveLine line: waveLines){

                if(line.vertices == null)
                    continue;

                gl10.glColor4f(0.5f, 0.5f, 0.5f, line.alpha);
                if(line.highlighted){
                    gl10.glLineWidth(highlightWidth);
                }else{
                    gl10.glLineWidth(lineWidth);
                }

                gl10.glVertexPointer(2, GL10.GL_FLOAT, 0, line.vertices);

                // Two floats per vertex, so the vertex count is half the point list size.
                gl10.glDrawArrays(GL10.GL_LINE_STRIP, 0,  line.points.size() / 2);
            }

            gl10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }
    }

}
