/*
 * Sends one gzip-compressed JSON POST to a set of hosts and keeps the decoded response text. A
 * caller sets hosts, path and optional body, calls execute, then reads the raw body or unwraps it
 * with getResponseData or getResponseListData, which accept only a zero code in the server
 * envelope. execute throws, unchecked, on empty hosts, no network, a failed post, or bytes that
 * decode to empty text.
 */
package com.obmevel.android.p1.ad.common;

import android.content.Context;

import com.obmevel.android.p1.ad.model.DataResult;
import com.obmevel.android.p1.ad.model.ListDataResult;
import com.obmevel.android.p1.common.http.HTTPHelper;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.BuilderUtils;
import com.obmevel.android.p1.common.utils.GzipUtils;
import com.obmevel.android.p1.common.utils.ObjUtils;
import com.obmevel.android.p1.common.utils.SystemUtils;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class HTTPRequester {
    public final Context mContext;
    public String mRequestPath;
    public String[] mTargetHosts;
    public final String TAG;
    public String requestBody;
    /**
     * Holds the decoded text from the last execute that got a non-empty body.
     */
    public String response;

    public HTTPRequester(Context context, String tag) {
        this.mTargetHosts = null;
        this.mRequestPath = null;
        this.requestBody = null;
        this.response = null;
        this.mContext = context;
        this.TAG = tag;
    }

    public void execute() {
        try {
            // Checks run in order — hosts, then network, then the post — and each failure becomes
            // an exception rethrown unchanged below.
            if (!ObjUtils.empty(this.mTargetHosts)) {
                if (SystemUtils.isNetworkAvailable(this.mContext)) {
                    HTTPHelper helper = HTTPHelper.get(this.mContext);
                    helper.setHosts(this.mTargetHosts);
                    helper.setPath(this.mRequestPath);
                    // Headers declare a gzip JSON body and ask for gzip JSON back, matching the
                    // compression applied to the body below.
                    helper.putRequestHeader("Content-Type", "application/json");
                    helper.putRequestHeader("Content-Encoding", "gzip");
                    helper.putRequestHeader("Accept", "application/json");
                    helper.putRequestHeader("Accept-Encoding", "gzip");
                    // Without a body the post is sent empty and no request line is logged.
                    if (this.requestBody != null) {
                        LOG.i(this.TAG, BuilderUtils.newBuilder("request: hosts=").append(ObjUtils.join(this.mTargetHosts)).append(", path=").append(this.mRequestPath).append(", body=").append(this.requestBody).toString());
                        // The text is encoded as UTF-8 before gzip, and responses are decoded with
                        // the same charset.
                        helper.setRequestBody(GzipUtils.compress(this.requestBody.getBytes(StandardCharsets.UTF_8)));
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    HTTPHelper.Result result = helper.post();
                    long elapsedMs = System.currentTimeMillis() - currentTimeMillis;
                    if (HTTPHelper.SUCCEED(result)) {
                        // The host reported for this result is used only in the log line.
                        String targetHost = HTTPHelper.getTargetHost(result);
                        byte[] responseBody = HTTPHelper.getResponseBody(result);
                        // An empty body isn't an error: execute returns and response keeps its
                        // earlier value, null on a new requester.
                        if (!ObjUtils.empty(responseBody)) {
                            this.response = new String(responseBody, StandardCharsets.UTF_8);
                            if (!ObjUtils.empty(this.response)) {
                                LOG.i(this.TAG, BuilderUtils.newBuilder("response: hosts=").append(ObjUtils.join(this.mTargetHosts)).append(", path=").append(this.mRequestPath).append(", body=").append(this.response).toString());
                                String tag = this.TAG;
                                StringBuilder builder = BuilderUtils.newBuilder("[");
                                BuilderUtils.appendAll(builder, this.mRequestPath, "] http(POST JSON) done, host=", targetHost, ", ms=");
                                StringBuilder prefix = builder.append(elapsedMs).append(", resp=");
                                // A 5000-character body is logged as too large(5000), while
                                // exactly 4096 characters is still logged in full.
                                String body = this.response;
                                // Large responses are logged by size only
                                LOG.d(tag, prefix.append(body.length() > 4096 ? BuilderUtils.newBuilder("too large(").append(body.length()).append(")").toString() : body).toString());
                                return;
                            }
                            // Bytes that decode to an empty string count as no response.
                            throw new Exception("no response from server");
                        }
                        String tag = this.TAG;
                        StringBuilder builder = BuilderUtils.newBuilder("[");
                        BuilderUtils.appendAll(builder, this.mRequestPath, "] http(POST JSON) done, host=", targetHost, ", ms=");
                        LOG.d(tag, builder.append(elapsedMs).append(", resp=none").toString());
                        return;
                    }
                    throw new Exception("http(POST JSON) failed: " + result);
                }
                throw new Exception("network unavailable");
            }
            throw new Exception("empty hosts");
        } catch (Throwable th2) {
            throw sneakyThrow(th2);
        }
    }

    public String getResponseBody() {
        return this.response;
    }

    public <T> T getResponseData(Type type) {
        try {
            // type must describe a DataResult envelope; a non-zero code throws with the code and
            // message, and parse errors are rethrown unchanged.
            DataResult dataResult = (DataResult) GSONUtils.fromJson(this.response, type);
            if (dataResult.code == 0) {
                return (T) dataResult.data;
            }
            throw new Exception(BuilderUtils.appendAndBuild(BuilderUtils.newBuilder("remote server error(").append(dataResult.code).append(" "), dataResult.msg, ")"));
        } catch (Throwable th2) {
            throw sneakyThrow(th2);
        }
    }

    /**
     * List form of the same envelope check, declared with a checked exception: code 0 returns the
     * data list.
     */
    public <T> List<T> getResponseListData(Type type) throws Exception {
        ListDataResult listDataResult = (ListDataResult) GSONUtils.fromJson(this.response, type);
        if (listDataResult.code == 0) {
            return listDataResult.data;
        }
        throw new Exception(BuilderUtils.appendAndBuild(BuilderUtils.newBuilder("remote server error(").append(listDataResult.code).append(" "), listDataResult.msg, ")"));
    }

    public void setRequestBody(String body) {
        this.requestBody = body;
    }

    public void setRequestPath(String path) {
        this.mRequestPath = path;
    }

    public void setTargetHosts(String[] targetHosts) {
        // Null or empty arrays are rejected here, so execute's empty-hosts check fires only if
        // this was never called.
        if (!ObjUtils.empty(targetHosts)) {
            this.mTargetHosts = targetHosts;
            return;
        }
        throw new IllegalArgumentException("empty target hosts");
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is erased, so the caught throwable leaves execute and getResponseData as it was
        // thrown.
        throw (T) throwable;
    }
}
