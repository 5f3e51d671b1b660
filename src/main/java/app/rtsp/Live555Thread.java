/*
 * Runs the Live555 client on its own thread: it initializes the native library, starts the stream
 * using the fields set before start(), and then calls RunCLib. Init and run failures are ignored.
 */
package app.rtsp;

import uk.org.lanvira.rtsplib.Live555Wrapper;

public final class Live555Thread extends Thread
{
    public final Live555Wrapper wrapper;
    public String url;
    public int rtspMode = 1;
    public boolean autoReconnect;
    public String absStartTime = "";

    public Live555Thread(Live555Wrapper wrapper)
    {
        super();

        setName("Live555 RTSPThread");

        this.wrapper = wrapper;
    }

    @Override
    public final void run()
    {
        try {

            this.wrapper.InitCLib();
        }
        catch(Throwable e){}

        Live555Wrapper.startStream(this.wrapper, url, rtspMode, autoReconnect, absStartTime);

        try {

            this.wrapper.RunCLib();
        }
        catch(Throwable e){}
    }
}
