/*
 * Holds CPU and memory readings and writes them out as JSON under short keys. When h_2.V is set,
 * toJsonObject also adds a duration derived from h_2.S and h_2.R and a request count taken from
 * h_2.Q. It then zeroes h_2.Q, so serializing changes that counter, and each call reports only
 * what accumulated since the previous call.
 */
package app.model2;

import app.model2.base.JsonModel;
import util.log.Logger2;
import app.sdk.logging.LoggerFactory;
import com.networkbench.agent.impl.util.h_2;
import app.json.JsonObject2;
import app.json.JsonString;

public class SystemMetrics extends JsonModel {

    public static Logger2 config = LoggerFactory.getLogger();

    public int cpuSys;
    public int cpu;
    public int cpuUser;
    public float memory;
    public double duration;
    public long requestCount;

    public double getDuration() {
        return duration;
    }

    public long getRequestCount() {
        return requestCount;
    }

    public void setCpuSys(int cpuSys) {
        this.cpuSys = cpuSys;
    }

    public void setCpu(int cpu) {
        this.cpu = cpu;
    }

    public void setCpuUser(int cpuUser) {
        this.cpuUser = cpuUser;
    }

    public void setMemory(float memory) {
        this.memory = memory;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setRequestCount(long requestCount) {
        this.requestCount = requestCount;
    }

    @Override
    public JsonObject2 toJsonObject() {
        JsonObject2 j = new JsonObject2();
        j.put("mem", new JsonString(memory));
        j.put("cpu_sys", new JsonString(cpuSys));
        j.put("cpu_user", new JsonString(cpuUser));
        j.put("cpu", new JsonString(cpu));
        if (h_2.V) {
            // This local variable shadows the field, so the field keeps whatever setDuration
            // stored. For example, S - R = 2,500,000,000 gives 2.5.
            double duration = (h_2.S - h_2.R) / 1E09;
            j.put("sd", new JsonString(duration));
            // Overwrites the field before the counter is cleared. A second call with no new
            // requests in between therefore writes req as 0 and leaves requestCount at 0.
            requestCount = h_2.Q;
            j.put("req", new JsonString(requestCount));
            h_2.Q = 0;
        }
        return j;
    }

    public int getCpuSys() {
        return cpuSys;
    }

    public int getCpu() {
        return cpu;
    }

    public int getCpuUser() {
        return cpuUser;
    }
    public float getMemory() {
        return memory;
    }

}
