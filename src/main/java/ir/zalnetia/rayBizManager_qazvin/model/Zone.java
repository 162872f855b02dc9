package ir.zalnetia.rayBizManager_qazvin.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;

/**
 * Zone cached by Sugar, filled by Gson from the server's zone list.
 */
public class Zone extends SugarRecord {

    @Expose
    private Integer ZoneId;
    @Expose
    private String ZoneName;
}
