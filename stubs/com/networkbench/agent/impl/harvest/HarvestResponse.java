/*
 * Stand-in for the APM agent's harvest response (Tingyun HarvestResponse; the agent is not served):
 * what the app's harvest transport learned from one upload: status code, error text, result code
 * and time taken.
 */
package com.networkbench.agent.impl.harvest;

public class HarvestResponse {
    public int statusCode;
    public String errorMessage;
    public int resultCode;
    public long responseTime;

    public void E(int statusCode) {
        this.statusCode = statusCode;
    }

    public void D(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void u(int resultCode) {
        this.resultCode = resultCode;
    }

    public void z(long responseTime) {
        this.responseTime = responseTime;
    }
}
