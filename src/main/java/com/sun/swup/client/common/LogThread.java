/*
 * Copies every byte from one input stream to one or more output streams on its own thread, until
 * the input reaches end of stream. The constructors or setters set the source and sinks before
 * start(). run() wraps each in a buffer, writes each byte to every sink in array order, then
 * flushes them all. It closes the sinks only if setClose(true) was called beforehand. Any
 * exception is printed and ends the copy without being rethrown.
 */
package com.sun.swup.client.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LogThread extends Thread {
        
        InputStream lin = null;
        OutputStream[] outs = null;
        /**
         * Defaults to false, so the sinks are only flushed unless setClose(true) is called before
         * run() reaches end of input.
         */
        private boolean close = false;
        public LogThread(InputStream lin,OutputStream outs[]) {
                setInputStream(lin);
                setOutputStreams(outs);
        }
        public LogThread(InputStream lin,OutputStream out) {
                setInputStream(lin);
                setOutputStream(out);
        }
        
        public void setInputStream(InputStream lin) {
                this.lin = lin;
        }
        
        public void setOutputStreams(OutputStream outs[]) {
                this.outs = outs;
        }
        public void setClose(boolean close) {
                this.close = close;
        }
        
        /**
         * Wraps the single sink in a one-element array so run() handles one sink or many the same
         * way.
         */
        public void setOutputStream(OutputStream out) {
                OutputStream o[] = new OutputStream[1];
                o[0] = out;
                setOutputStreams(o);
        }
        public void run() {
                BufferedInputStream bin = new BufferedInputStream(lin);
                
                // Because of these buffers, bytes may not reach a sink until its buffer fills or
                // the final flush.
                BufferedOutputStream bouts[] = new BufferedOutputStream[outs.length];
                for(int g = 0; g < bouts.length; g++) {
                        bouts[g] = new BufferedOutputStream(outs[g]);
                }
                int read;
                int i = 0;
                boolean done = false;
                try {                        
                        while(!done) {
                                read = bin.read();
                                if(read == -1) {
                                        done = true;                                                
                                } else {
                                        for(int k = 0; k < bouts.length;k++) {
                                                bouts[k].write(read); 
                                        }
                                        
                                        // i is post-incremented, so this holds for the first byte
                                        // and then for every 10240th byte (counts 0, 10240,
                                        // 20480…), pausing 5 ms each time.
                                        if(i++ % 10240 == 0) {
                                                Thread.sleep(5);
                                        }
                                }
                        }
                        // Runs only after end of input; an exception in the loop skips the flush
                        // and close, so buffered bytes are not written.
                        for(int k = 0; k < bouts.length; k++) {
                                bouts[k].flush();
                                if(close) {
                                        bouts[k].close();
                                }
                        }
                        
                } catch(Exception e) {
                        System.out.println(
                        "LogThread error:" + 
                        Thread.currentThread().toString() + 
                        ":" +e.toString());
                        e.printStackTrace();
                        
                }
        }
}
