package h.j0.d.e.netdiag;

import android.net.TrafficStats;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkRateMonitor {

    public static final String TAG = "NetworkRateCheck";

    public long lastTxBytes = 0;
    public long lastTimeMillis = 0;
    public String networkName;

    public TimerTask sampleTask = new TimerTask() {
        @Override
        public void run() {
            updateRate();
        }
    };

    private long readTxBytes(){
        return TrafficStats.getTotalTxBytes();
    }

    private void updateRate(){
        long txBytes = readTxBytes();
        long currentTimeMillis = System.currentTimeMillis();
        long bytesPerMillis = (txBytes - lastTxBytes) / (currentTimeMillis - lastTimeMillis);

        lastTimeMillis = currentTimeMillis;
        lastTxBytes = txBytes;

    }

    public void start(String networkName){
        this.networkName = networkName;

        lastTxBytes = readTxBytes();
        lastTimeMillis = System.currentTimeMillis();

        final Timer timer = new Timer();
        sampleTask = new TimerTask() {
            @Override
            public void run() {
                updateRate();
                timer.cancel();
            }
        };
        timer.schedule(sampleTask, 5000);
    }
}
