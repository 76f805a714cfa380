/*
 * Receives the cloud-list HTTP response for a LiveCloudListViewModel and marks the model as
 * refreshing when the request starts. Success and failure both first post 1000 to aliHandlerEvent
 * and 0 to setHandlerEvent. A readable success body is handed to CloudListParseThread, which fills
 * the fileList held here and merges it into the model.
 */
package cn.sylato.mv.ui.main;

import com.blankj.utilcode.util.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class CloudListResponseHandler extends AsyncHttpResponseHandler {
        final List fileList;
        final LiveCloudListViewModel viewModel;

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Failure clears the refresh flag; success clears it here only when the body cannot be read.
            LogUtils.dTag("ana..", "getCloudSaveList fail: statusCode=" + statusCode + "  error=" + error.getMessage());
            viewModel.uc.aliHandlerEvent.postValue(1000);
            viewModel.uc.setHandlerEvent.postValue(0);
            viewModel.isRefreshing = false;
            super.onFailure(statusCode, headers, responseBody, error);
        }

        @Override
        public void onStart() {
            viewModel.isRefreshing = true;
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, String json) {
            viewModel.uc.aliHandlerEvent.postValue(1000);
            viewModel.uc.setHandlerEvent.setValue(0);
            try {
                // Code 10004 raises the login timeout dialog and parses nothing. Any other code,
                // including other errors, goes to the parse thread, which keeps the JSON work off
                // this callback.
                if (new JSONObject(json).getInt("code") == 10004) {
                    viewModel.uc.showLoginTimeoutDialogEvent.call();
                } else {
                    CloudListParseThread cloudListParseThread = new CloudListParseThread(this,json);
                    cloudListParseThread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                viewModel.isRefreshing = false;
            }
        }

        /**
         * fileList should be a fresh list per request, because the parse thread appends every
         * parsed entry to it and then adds all of it to the model.
         */
        CloudListResponseHandler(LiveCloudListViewModel viewModel, List fileList) {
            super();
            this.viewModel = viewModel;
            this.fileList = fileList;
        }

    }
