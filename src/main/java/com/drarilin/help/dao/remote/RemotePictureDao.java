/*
 * Uploads a picture file and requests location-based adverts. The upload goes through
 * UploadUtil.uploadFile and returns its String result. load_ads_by_area instead posts a form
 * through the inherited executeHttpPost, like the other remote DAOs.
 */
package com.drarilin.help.dao.remote;

import com.drarilin.help.utils.UploadUtil;
import com.jalmetec.framework.dao.remote.RemoteBaseDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.io.File;
import java.util.HashMap;

public class RemotePictureDao extends RemoteBaseDao {

    /**
     * 上传图片
     *
     * @throws com.jalmetec.framework.exception.NetworkException
     * @throws com.jalmetec.framework.exception.TimeoutException
     */
    public String UploadPicForAndroid(String bac, File file) throws TimeoutException,
            NetworkException {

        // bac is joined into the query string exactly as passed, after the fixed source=1. Here
        // source travels in the URL rather than as a form field.
        String url = ConfigProperties.SERVICE_URL + "servlet/UploadPicForAndroidV3?source=1&bac=" + bac;
        Loger.e("url is " + url + " file is " + file);
        return UploadUtil.uploadFile(file, url);
    }


    /**
     * 获取位置广告
     */
    public interface LoadAdsByAreaParams {
        /**
         * Two slots, location 0 and ads type 1, both sent as given.
         */
        int MAX_LENGTH = 2;
        int LOCATION = 0;
        int ADS_TYPE = 1;
    }

    public HttpResult load_ads_by_area(Object[] params) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "load_ads_by_area";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        hmParams.put("adsType", params[LoadAdsByAreaParams.ADS_TYPE]);

        hmParams.put("source", "1");

        hmParams.put("location", params[LoadAdsByAreaParams.LOCATION]);
        Loger.d("url = " + url + " hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }


}
