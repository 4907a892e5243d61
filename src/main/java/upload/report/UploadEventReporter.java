/*
 * Turns upload events delivered through EventBus into JSON events posted via RdsAgentFactory's
 * agent. Each @Subscribe handler moves its work onto ThreadExecutor.BACKGROUND, fills a JSONObject
 * from the event's getters and posts it under its own event name; the async handler and some
 * result checks also post an end event through reportUploadEnd. The two LongSparseArrays, shared
 * by those background tasks, give each uploadId a stable transaction id and the time of its first
 * report, from which later events compute cost and speed. Failures while building or posting are
 * logged and sent again through reportError.
 */
package upload.report;

import util.log.Logger2;

import sdk.platform.AppContext;

import com.dorvinia.lizhifm.rds.RdsAgentFactory;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import androidx.collection.LongSparseArray;

import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import app.upload.event.UploadCompleteEvent;
import app.upload.event.UploadRecord;
import app.upload.event.UploadResultInfo;
import app.upload.event.UploadTaskSpec;
import sdk.platform.AppContext;
import util.log.Logger2;
import app.common.TimeUtil;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

@Keep2
public class UploadEventReporter
{

    /**
     * Maps each uploadId to its generated transaction id; only getTransactionId fills it.
     */
    public LongSparseArray<Long> transactionIds;
    /**
     * Maps each uploadId to the wall-clock millis at which its transaction id was created; cost is
     * measured from this.
     */
    public LongSparseArray<Long> startTimes;
    /**
     * Eagerly created shared instance that getInstance returns.
     */
    public static UploadEventReporter INSTANCE = new UploadEventReporter();
    public static final String UPLOAD_ASYNC_EVENT = "EVENT_SUPPORT_UPLOAD_ASYNC";
    public static final String UPLOAD_CALLBACK_EVENT = "EVENT_SUPPORT_UPLOAD_CALLBACK";
    public static final String UPLOAD_RESULT_CHECK_EVENT = "EVENT_SUPPORT_UPLOAD_RESULT_CHECK";
    public static final String UPLOAD_END_EVENT = "EVENT_SUPPORT_UPLOAD_END";

    public static final String ERROR_EXCEPTION_EVENT = "EVENT_ERROR_EVENT_EXPECTION";

    public static UploadEventReporter getInstance()
    {
        return INSTANCE;
    }

    public UploadEventReporter()
    {
        transactionIds = new LongSparseArray();
        startTimes = new LongSparseArray();
    }

    /**
     * Posts a fallback event under the fixed error event name, carrying the failing event's name
     * and message; its own failures are only logged, so error reporting never recurses.
     */
    private void reportError(String eventType, String errMsg)
    {
        try
        {
            JSONObject object = new JSONObject();
            object.put("eventId", eventType);
            object.put("errMsg", errMsg);
            RdsAgentFactory.getRdsAgent().postEvent(AppContext.getContext(), "EVENT_ERROR_EVENT_EXPECTION",
                    JsonUtils2.toJson(object), 0);
        }
        catch (Exception exception)
        {
            Logger2.error(exception);
        }
    }

    /**
     * Posts the end event on a background thread from a spec built by a handler, filling the JSON
     * keys from the spec's getters and keying lookups by its task id.
     */
    private void reportUploadEnd(final UploadTaskSpec spec)
    {
        ThreadExecutor.BACKGROUND.execute(new Runnable()
        {

            public void run()
            {
                JSONObject object = new JSONObject();
                try
                {
                    object.put("transactionId", getTransactionId(spec.getTaskId()));
                    object.put("uploadId", String.valueOf(spec.getTaskId()));
                    object.put("type", spec.getPriority());
                    object.put("errType", spec.getChunkCount());
                    object.put("errCode", spec.getChunkSize());
                    object.put("rCode", spec.getRetryLimit());
                    // getTransactionId at the top of run stores a start time whenever it creates
                    // an id. Example: with a start of 1000 and a current time of 1250, cost is
                    // 250.
                    if (startTimes.containsKey(spec.getTaskId()))
                    {
                        long l = System.currentTimeMillis() -
                                ((Long) startTimes.get(spec.getTaskId())).longValue();
                        object.put("cost", l);
                        // Speed is skipped at cost 0 because long division by zero throws; a
                        // deadline value of 5000 over a cost of 250 gives a speed of 20.
                        if (l > 0L)
                        {
                            object.put("speed", spec.getDeadline() / l);
                        }
                    }
                    RdsAgentFactory.getRdsAgent().postEvent(AppContext.getContext(), "EVENT_SUPPORT_UPLOAD_END",
                            JsonUtils2.toJson(object), 0);
                }
                catch (Exception exception)
                {
                    Logger2.error(exception);
                    reportError("EVENT_SUPPORT_UPLOAD_END", exception.getMessage());
                }
            }
        });
    }

    /**
     * Returns the id stored for uploadId, and on first use creates one with TimeUtil.generateId
     * and records that moment in startTimes. A stored 0 counts as absent. The first call for an
     * upload generates and saves both values; later calls return the same id and leave the start
     * time alone. Every handler calls this first, so an upload's clock starts at its first
     * reported event.
     */
    public long getTransactionId(long uploadId)
    {
        long transactionId = ((Long) transactionIds.get(uploadId, 0L)).longValue();
        if (transactionId == 0L)
        {
            transactionId = TimeUtil.generateId();
            transactionIds.put(uploadId, transactionId);
            startTimes.put(uploadId, System.currentTimeMillis());
        }
        return transactionId;
    }

    /**
     * Reports a result-check event; the handler returns at once and the JSON is built on a
     * background thread.
     */
    @Subscribe
    public void receiveUpliadResultCheck(final UploadResultInfo result)
    {
        ThreadExecutor.BACKGROUND.execute(new Runnable()
        {

            public void run()
            {
                JSONObject object = new JSONObject();
                try
                {
                    object.put("transactionId", getTransactionId(result.getUploadId()));
                    object.put("uploadId", String.valueOf(result.getUploadId()));
                    object.put("errType", result.getOffset());
                    object.put("errCode", result.getLength());
                    object.put("errMsg", result.getFilePath());
                    // ASCost is sent only for a positive attempt count and rCode only for a
                    // non-negative code, so a code of -1 leaves that key out.
                    if (result.getAttempts() > 0)
                    {
                        object.put("ASCost", result.getAttempts());
                    }
                    if (result.getCode() >= 0)
                    {
                        object.put("rCode", result.getCode());
                    }
                    RdsAgentFactory.getRdsAgent().postEvent(AppContext.getContext(),
                            "EVENT_SUPPORT_UPLOAD_RESULT_CHECK", JsonUtils2.toJson(object), 0);
                    // Codes 1 and 5 post no end event here; any other code, including -1, posts
                    // one, with 1 as the spec's third argument.
                    if (result.getCode() != 1 && result.getCode() != 5)
                    {
                        UploadTaskSpec spec = new UploadTaskSpec(result.getUploadId()
                                , getTransactionId(result.getUploadId()), 1, result.getOffset(),
                                result.getLength(), result.getCode(), result.getModifiedTime());
                        reportUploadEnd(spec);
                    }
                }
                catch (Exception exception)
                {
                    Logger2.error(exception);
                    reportError("EVENT_SUPPORT_UPLOAD_RESULT_CHECK", exception.getMessage());
                }
            }
        });
    }

    /**
     * Reports an async upload event, then always posts an end event for the same upload, with 0 as
     * the spec's third argument.
     */
    @Subscribe
    public void receiveUploadAsync(final UploadRecord record)
    {
        ThreadExecutor.BACKGROUND.execute(new Runnable()
        {

            public void run()
            {
                JSONObject object = new JSONObject();
                try
                {
                    object.put("transactionId", getTransactionId(record.getUploadId()));
                    object.put("uploadId", String.valueOf(record.getUploadId()));
                    object.put("eTime", System.currentTimeMillis());
                    // ASCost is filled from getErrorCode and sent only when it is positive.
                    if (record.getErrorCode() > 0)
                    {
                        object.put("ASCost", record.getErrorCode());
                    }
                    // With no md5, the status, progress, path, type and retry fields are sent;
                    // with an md5, only its value is sent, as exceptionMsg.
                    if (record.getMd5() == null)
                    {
                        object.put("errType", record.getStatus());
                        object.put("errCode", record.getProgress());
                        object.put("errMsg", record.getPath());
                        if (record.getType() >= 0)
                        {
                            object.put("flag", record.getType());
                        }
                        if (record.getRetryCount() >= 0)
                        {
                            object.put("rCode", record.getRetryCount());
                        }
                    }
                    else
                    {
                        object.put("exceptionMsg", record.getMd5());
                    }
                    // On an upload's first event, getTransactionId has just stored the start time,
                    // so cost comes out near 0.
                    if (startTimes.containsKey(record.getUploadId()))
                    {
                        object.put("cost", System.currentTimeMillis() -
                                ((Long) startTimes.get(record.getUploadId())).longValue());
                    }
                    RdsAgentFactory.getRdsAgent().postEvent(AppContext.getContext(),
                            "EVENT_SUPPORT_UPLOAD_ASYNC", JsonUtils2.toJson(object), 0);
                    UploadTaskSpec spec = new UploadTaskSpec(record.getUploadId(),
                            getTransactionId(record.getUploadId()), 0, record.getStatus(),
                            record.getProgress(), record.getRetryCount(), record.getSize());
                    reportUploadEnd(spec);
                }
                catch (Exception exception)
                {
                    Logger2.error(exception);
                    reportError("EVENT_SUPPORT_UPLOAD_ASYNC", exception.getMessage());
                }
            }
        });
    }

    /**
     * Reports the callback event with the response text and, when a start time exists, the cost
     * and the size-per-millisecond speed; unlike the other handlers, it posts no end event.
     */
    @Subscribe
    public void receiveUploadComplete(final UploadCompleteEvent event)
    {
        ThreadExecutor.BACKGROUND.execute(new Runnable()
        {

            public void run()
            {
                JSONObject object = new JSONObject();
                try
                {
                    object.put("transactionId", getTransactionId(event.getUploadId()));
                    object.put("uploadId", String.valueOf(event.getUploadId()));
                    object.put("eTime", System.currentTimeMillis());
                    object.put("errMsg", event.getResponse());
                    if (startTimes.containsKey(event.getUploadId()))
                    {
                        long l = System.currentTimeMillis() - ((Long) startTimes.get(event.getUploadId())).longValue();
                        object.put("cost", l);
                        // Guards against division by zero: a size of 10000 with cost 0 posts no
                        // speed, and with cost 400 it posts 25.
                        if (l > 0L)
                        {
                            object.put("speed", event.getSize() / l);
                        }
                    }
                    RdsAgentFactory.getRdsAgent().postEvent(AppContext.getContext(),
                            "EVENT_SUPPORT_UPLOAD_CALLBACK", JsonUtils2.toJson(object), 0);
                }
                catch (Exception exception)
                {
                    Logger2.error(exception);
                    reportError("EVENT_SUPPORT_UPLOAD_CALLBACK", exception.getMessage());
                }
            }
        });
    }
}
