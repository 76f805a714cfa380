/*
 * Turns one cloud-list JSON response into FileInfo records on a background thread and merges them
 * into the owning LiveCloudListViewModel. The CloudListResponseHandler that started it supplies
 * both the view model and a per-request fileList that collects the parsed entries. After the loop,
 * the model's existing list is sorted and the new entries are appended. A copy is then published
 * to UbiaApplication.CloudFileList, thumbnails are fetched when playback is permitted, and the UI
 * and the page callback are notified. Results reach the UI through postValue because this runs off
 * the main thread.
 */
package cn.sylato.mv.ui.main;

import android.os.Message;

import cn.sylato.UbiaApplication;
import cn.sylato.bean.FileInfo;
import cn.sylato.bean.json.CloudSaveListJsonBean;
import cn.sylato.interfaceManager.CloudLoadCallbackInterface_Manager;
import cn.sylato.oss.OssService;
import cn.sylato.util.PermissionUtil;

import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

class CloudListParseThread extends Thread {
        final String json;
        final CloudListResponseHandler handler;

        @Override
        public void run() {
            try {
                // Gson maps the body. A missing data or count object makes the chained getters
                // throw, which the outer catch only prints, so nothing is merged and no event is
                // posted.
                CloudSaveListJsonBean.CloudList.Result result = new Gson().fromJson(json, CloudSaveListJsonBean.CloudList.Result.class);

                handler.viewModel.allCount = result.getData().getCount().getTotal();
                int cloud = result.getData().getCloud();
                boolean service = result.getData().isService();
                // Entries are read unless cloud is 0 and service is false together; that case
                // posts 2 to setHandlerEvent instead.
                if (!((cloud == 0 && !service))) {
                    List<CloudSaveListJsonBean.CloudList.Result.Data.DataList> dataList = result.getData().getDataList();

                    for (int i = 0; i < dataList.size(); i++) {
                        // Per-entry try: a malformed entry is printed and skipped while the rest
                        // of the page is still parsed.
                        try{
                            CloudSaveListJsonBean.CloudList.Result.Data.DataList dataList2 = dataList.get(i);
                            // 只处理这些状态的记录
                            if(dataList2.getStatus()==1||dataList2.getStatus()==2||dataList2.getStatus()==3||
                                    dataList2.getStatus()==4||dataList2.getStatus()==6){

                                FileInfo fileInfo = new FileInfo();
                                fileInfo.setUid(dataList2.getDevice_uid());
                                fileInfo.setFileType(dataList2.getType());
                                fileInfo.setImg(dataList2.getImg());
                                fileInfo.setFileImgCloudPath(dataList2.getImg());
                                // The cloud path derives from the image path. Status 1 keeps it.
                                // Other statuses swap the /jpg directory for /video and .jpg for
                                // .mp4. Status 4 then overwrites that with the image path whose
                                // /jpg becomes /hdp, keeping .jpg.
                                if(dataList2.getStatus()!=1) {
                                    fileInfo.setFileCloudPath(dataList2.getImg().replace("/jpg", "/video").replace(".jpg", ".mp4"));
                                }else {
                                    fileInfo.setFileCloudPath(dataList2.getImg());
                                }
                                if(dataList2.getStatus()==4) {
                                    fileInfo.setFileCloudPath(dataList2.getImg().replace("/jpg", "/hdp"));
                                }
                                String pathTmp = "";
                                // The file name is the fourth segment when the image path splits
                                // into four parts, otherwise the third. That index is read from
                                // the cloud path, whose slash count matches the image path's since
                                // each replacement keeps its leading slash.
                                if (dataList2.getImg().split("/").length == 4) {
                                    pathTmp = fileInfo.getFileCloudPath().split("/")[3];
                                } else {
                                    pathTmp = fileInfo.getFileCloudPath().split("/")[2];
                                }
                                // Bird details are copied only when ai_result, its bird_type and
                                // ai_flag_string are all present.
                                if (dataList2.getAi_result() != null && dataList2.getAi_result().getBird_type() != null && dataList2.getAi_flag_string() != null) {
                                    fileInfo.setAiFlagString(dataList2.getAi_flag_string());
                                    fileInfo.setBirdName(dataList2.getAi_result().getBird_type().getName());
                                    fileInfo.setBirdWikiUrl(dataList2.getAi_result().getBird_type().getWiki_url());
                                }
                                // The provider label follows cp: 1 and 2 have their own labels and
                                // any other value falls back to the 0 label.
                                String cpName = "0_aliyun";
                                if(dataList2.getCp()==1)  cpName="1_amazon";
                                else if(dataList2.getCp()==2)  cpName="2_tencent";
                                fileInfo.setProvider(cpName);
                                // The fourth underscore field of the name is the duration. A name
                                // with fewer than four fields throws here, and the per-entry catch
                                // skips it.
                                fileInfo.setDuration(pathTmp.split("_")[3]);
                                fileInfo.setCp(dataList2.getCp());
                                fileInfo.setCloud_image_url(dataList2.getCloud_image_url());
                                fileInfo.setFileName(pathTmp.replace(".mp4", ".mp4.txt"));
                                fileInfo.setId(dataList2.getId());
                                fileInfo.setUuid(dataList2.getUuid());
                                fileInfo.setBucket_name(dataList2.getBucket_name());
                                fileInfo.setCloud(dataList2.getCloud());
                                fileInfo.setRealName(dataList2.getRealname());
                                fileInfo.setStatus(dataList2.getStatus());
                                fileInfo.setEnd_point(dataList2.getEnd_point());
                                fileInfo.setTimestamp(dataList2.getEvent_time());
                                // Each entry gets an OssService built from its own endpoint,
                                // bucket and cp, wired to the model's aliHandler.
                                OssService ossService = handler.viewModel.getHelper().initOSS(dataList2.getEnd_point(), dataList2.getBucket_name(), dataList2.getCp());
                                ossService.setHandler(handler.viewModel.aliHandler);
                                fileInfo.setOss(ossService);

                                // Name fields 0 and 1 hold the date and time digits. yyyyMMdd
                                // becomes yyyy/MM/dd by inserting at 4 and then at 7, since the
                                // first insert shifts the rest. HHmmss becomes HH:mm:ss, which the
                                // Date(String) constructor parses in the default time zone.
                                String[] times = pathTmp.split("_");
                                StringBuilder date = new StringBuilder(times[0]);
                                date.insert(4, "/").insert(7, "/");
                                StringBuilder time = new StringBuilder(times[1]);
                                time.insert(2, ":").insert(5, ":");
                                if (times.length > 3) {
                                    fileInfo.setFileTimeLength(Integer.parseInt(times[3]));
                                }
                                Date fileDate = new Date(date.toString() + " " + time.toString());
                                fileInfo.setRecordTime(fileDate);
                                handler.fileList.add(fileInfo);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    // The existing list is sorted before the new page is appended, so the new
                    // entries follow in server order after the sorted earlier ones.
                    LiveCloudListViewModel.sortCloudFileList(handler.viewModel);
                    handler.viewModel.cloudFileList.addAll(handler.fileList);
                    // The application-wide list is replaced wholesale with the merged list.
                    UbiaApplication.CloudFileList.clear();
                    UbiaApplication.CloudFileList.addAll(handler.viewModel.cloudFileList);
                    handler.viewModel.listCount = handler.viewModel.cloudFileList.size();
                    if (PermissionUtil.isPermission(handler.viewModel.device.info, PermissionUtil.permission_playback)) {
                        handler.viewModel.asyncGetImgUrl();
                    }
                    // A Message with what = 1 announces the parsed list to the setAliHandlerEvent
                    // observer; the page number then goes to the load callback.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.viewModel.uc.setAliHandlerEvent.postValue(msg);
                    CloudLoadCallbackInterface_Manager.getInstance().OnResult(handler.viewModel.page);

                } else {
                    handler.viewModel.uc.setHandlerEvent.postValue(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        CloudListParseThread(CloudListResponseHandler handler, String json) {
            this.handler = handler;
            this.json = json;
        }

    }
