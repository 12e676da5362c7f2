/*
 * Models the upload configuration that fetchUploadStrategy returns and Gson parses: an error code
 * and message around a DataBean, which holds a global switch and three per-channel sections. Gson
 * fills the snake_case fields directly from JSON keys of the same name, including fields inherited
 * from BaseBean and UploadLimitsBean. The strategy type and its name are not in the built-in JSON
 * and are set only through setStrategyType. The static block calls it on each section of DEFAULT,
 * the fallback parsed from built-in text.
 */
package com.zennobex.keyboardtrace.trace.upload;

import com.google.gson.Gson;

import java.util.List;

public class TraceUploadStrategy {
    /**
     * OFF and ON match the 0 and 1 values that the default JSON gives the activate fields.
     */
    public static final int OFF = 0;

    public static final int ON = 1;
    /**
     * 任意网络下上传:手机数据网络下，还是wifi下均可以传到网络
     */
    public static final int NET_TYPE_UPLOAD_ANY_TIME = 0;
    /**
     * wifi下上传
     */
    public static final int NET_TYPE_UPLOAD_WITH_WIFI = 1;
    /**
     * 移动数据网络下上传
     */
    public static final int NET_TYPE_UPLOAD_WITH_MOBILE_NETWORK = 2;
    /**
     * Strategy type codes and their names; setStrategyType maps each known code to its name.
     */
    public static final int STRATEGY_TYPE_AETHER = 0;
    public static final String STRATEGY_TYPE_NAME_AETHER = "aether";
    /**
     * UNKNOWN has no name: passing -1 to setStrategyType stores the code but leaves
     * strategyTypeName as it was.
     */
    public static final int STRATEGY_TYPE_UNKNOWN = -1;
    public static final int STRATEGY_TYPE_TESSERACT = 1;
    public static final String STRATEGY_TYPE_NAME_TESSERACT = "tesseract";
    public static final int STRATEGY_TYPE_SCEPTER = 2;
    public static final String STRATEGY_TYPE_NAME_SCEPTER = "scepter";
    /**
     * 默认上传策略
     */
    public static final TraceUploadStrategy DEFAULT;
    /**
     * Static initialisers run in source order, so this text is assigned before the static block
     * below reads it, even though DEFAULT is declared earlier.
     */
    private static final String DEFAULT_DATA = getDefaultStrategyInfo();

    static {
        // Parses the built-in JSON into the fallback strategy, then tags each section with its
        // type code, which the JSON does not carry.
        DEFAULT = new Gson().fromJson(DEFAULT_DATA, TraceUploadStrategy.class);
        // Each section must exist in the JSON, or these calls throw while the class is being
        // initialised.
        DEFAULT.getData().getAether().setStrategyType(STRATEGY_TYPE_AETHER);
        DEFAULT.getData().getTesseract().setStrategyType(STRATEGY_TYPE_TESSERACT);
        DEFAULT.getData().getScepter().setStrategyType(STRATEGY_TYPE_SCEPTER);
    }

    /**
     * The payload; it stays null when the JSON has no data key.
     */
    private DataBean data;
    /**
     * 0, with message "ok", in the default.
     */
    private int error_code;
    private String error_msg;

    /**
     * No-argument constructor, usable by Gson; leaves data null and both error fields at their
     * zero values.
     */
    public TraceUploadStrategy() {
    }

    public DataBean getData() {
        return data;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    @Override
    public String toString() {
        return "TraceUploadStrategy{" +
                "error_code=" + error_code +
                ", error_msg='" + error_msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Builds the default configuration text. Aether is on, uses any network (net 0) and lists
     * three state map keys. Tesseract and scepter are off, and each has a 200 send limit and 100
     * items per request. Tesseract adds exclude and accumulate string lists, and scepter adds gem
     * 1.
     */
    private static String getDefaultStrategyInfo() {
        return "{\n" +
                "\"error_code\": 0,\n" +
                "\"error_msg\": \"ok\",\n" +
                "\"data\": {\n" +
                "\"c_id\": 0,\n" +
                "\"activate\": 1,\n" +
                "\"aether\": {\n" +
                "\"activate\": 1,\n" +
                "\"net\": 0,\n" +
                "\"interval\": 10800,\n" +
                "\"state_map_keys\": [\n" +
                "\"number_row\",\n" +
                "\"current_theme\",\n" +
                "\"c_id\"\n" +
                "]\n" +
                "},\n" +
                "\"tesseract\": {\n" +
                "\"activate\": 0,\n" +
                "\"net\": 0,\n" +
                "\"interval\": 60,\n" +
                "\"send_kb_limit\": 200,\n" +
                "\"send_count_per_req\": 100,\n" +
                "\"delete_secs_before\": 259200,\n" +
                "\"exclude\": [\n" +
                "\"189082a09c62c1f25629dd2d6b22fbad\"\n" +
                "],\n" +
                "\"accumulate\": [\n" +
                "\"a0f19aedaa47f3a9efa4b49c73dae875\",\n" +
                "\"beadaa3d34e60b45c2c646fdb888b6dd\"\n" +
                "]\n" +
                "},\n" +
                "\"scepter\": {\n" +
                "\"activate\": 0,\n" +
                "\"net\": 0,\n" +
                "\"interval\": 60,\n" +
                "\"send_kb_limit\": 200,\n" +
                "\"send_count_per_req\": 100,\n" +
                "\"delete_secs_before\": 259200,\n" +
                "\"gem\": 1\n" +
                "}\n" +
                "}\n" +
                "}";
    }

    /**
     * Payload of the response: c_id and activate apply to the whole configuration, and each nested
     * bean configures one channel; a section missing from the JSON stays null.
     */
    public static class DataBean {

        protected int c_id;
        /**
         * Top-level switch, separate from each section's own activate; it is 1 in the default.
         */
        protected int activate;
        protected AetherBean aether;
        protected TesseractBean tesseract;
        protected ScepterBean scepter;

        public int getActivate() {
            return activate;
        }

        public AetherBean getAether() {
            return aether;
        }

        public int getC_id() {
            return c_id;
        }

        public ScepterBean getScepter() {
            return scepter;
        }

        public TesseractBean getTesseract() {
            return tesseract;
        }

        public void setActivate(int activate) {
            this.activate = activate;
        }

        public void setAether(AetherBean aether) {
            this.aether = aether;
        }

        public void setC_id(int c_id) {
            this.c_id = c_id;
        }

        public void setScepter(ScepterBean scepter) {
            this.scepter = scepter;
        }

        public void setTesseract(TesseractBean tesseract) {
            this.tesseract = tesseract;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "c_id=" + c_id +
                    ", activate=" + activate +
                    ", aether=" + aether +
                    ", tesseract=" + tesseract +
                    ", scepter=" + scepter +
                    '}';
        }

        /**
         * Aether section: the shared switch, network and interval fields plus a list of state map
         * keys, which in the default are number_row, current_theme and c_id.
         */
        public static class AetherBean extends BaseBean {
            /**
             * activate : 1
             * net : 0
             * interval : 10800
             * state_map_keys : ["number_row","current_theme","c_id"]
             */
            protected List<String> state_map_keys;

            public List<String> getState_map_keys() {
                return state_map_keys;
            }

            public void setState_map_keys(List<String> state_map_keys) {
                this.state_map_keys = state_map_keys;
            }

            @Override
            public String toString() {
                return "AetherBean{" +
                        "strategyType=" + strategyType +
                        ", strategyTypeName='" + strategyTypeName + '\'' +
                        ", activate=" + activate +
                        ", net=" + net +
                        ", interval=" + interval +
                        ", state_map_keys=" + state_map_keys +
                        '}';
            }
        }

        /**
         * Tesseract section: upload limits plus the exclude and accumulate string lists, kept
         * exactly as the JSON gives them; either is null when its key is absent.
         */
        public static class TesseractBean extends UploadLimitsBean {
            protected List<String> exclude;
            protected List<String> accumulate;

            public List<String> getAccumulate() {
                return accumulate;
            }

            public List<String> getExclude() {
                return exclude;
            }

            public void setAccumulate(List<String> accumulate) {
                this.accumulate = accumulate;
            }

            public void setExclude(List<String> exclude) {
                this.exclude = exclude;
            }

            @Override
            public String toString() {
                return "TesseractBean{" +
                        "strategyType=" + strategyType +
                        ", strategyTypeName='" + strategyTypeName + '\'' +
                        ", activate=" + activate +
                        ", net=" + net +
                        ", interval=" + interval +
                        ", send_kb_limit=" + send_kb_limit +
                        ", send_count_per_req=" + send_count_per_req +
                        ", delete_secs_before=" + delete_secs_before +
                        ", exclude=" + exclude +
                        ", accumulate=" + accumulate +
                        '}';
            }
        }

        /**
         * Scepter section: upload limits plus the integer gem, which is 1 in the default.
         */
        public static class ScepterBean extends UploadLimitsBean {
            /**
             * activate : 0
             * net : 0
             * interval : 60
             * send_kb_limit : 200
             * send_count_per_req : 100
             * gem : 1
             */
            protected int gem;

            public int getGem() {
                return gem;
            }

            public void setGem(int gem) {
                this.gem = gem;
            }

            @Override
            public String toString() {
                return "ScepterBean{" +
                        "strategyType=" + strategyType +
                        ", strategyTypeName='" + strategyTypeName + '\'' +
                        ", activate=" + activate +
                        ", net=" + net +
                        ", interval=" + interval +
                        ", send_kb_limit=" + send_kb_limit +
                        ", send_count_per_req=" + send_count_per_req +
                        ", delete_secs_before=" + delete_secs_before +
                        ", gem=" + gem +
                        '}';
            }
        }

        /**
         * Adds the size, per-request count and age fields that tesseract and scepter share and
         * aether lacks; a key missing from the JSON leaves its field 0.
         */
        public static class UploadLimitsBean extends BaseBean {
            /**
             * send_kb_limit : 200
             * send_count_per_req : 100
             */
            protected int send_kb_limit;
            /**
             * send_kb_limit and send_count_per_req are 200 and 100 in both default sections, and
             * delete_secs_before is 259200.
             */
            protected int send_count_per_req;
            protected int delete_secs_before;

            public int getDelete_secs_before() {
                return delete_secs_before;
            }

            public int getSend_count_per_req() {
                return send_count_per_req;
            }

            public int getSend_kb_limit() {
                return send_kb_limit;
            }

            public void setDelete_secs_before(int delete_secs_before) {
                this.delete_secs_before = delete_secs_before;
            }

            public void setSend_count_per_req(int send_count_per_req) {
                this.send_count_per_req = send_count_per_req;
            }

            public void setSend_kb_limit(int send_kb_limit) {
                this.send_kb_limit = send_kb_limit;
            }
        }

        /**
         * Fields every section shares. activate, net and interval come from JSON. strategyType and
         * strategyTypeName are filled only by setStrategyType, so a section parsed without those
         * keys has type 0, equal to STRATEGY_TYPE_AETHER, and a null name.
         */
        public static class BaseBean {
            /**
             * activate : 0
             * net : 0
             * interval : 60
             */
            protected int activate;
            /**
             * 0 - 任意网络下上传
             * 1 - wifi下上传
             * 2 - 移动网络下上传
             */
            protected int net;
            /**
             * In the default, interval is 10800 for aether and 60 for the other two sections.
             */
            protected int interval;
            protected int strategyType;
            protected String strategyTypeName;

            public int getActivate() {
                return activate;
            }

            public int getInterval() {
                return interval;
            }

            public int getNet() {
                return net;
            }

            public int getStrategyType() {
                return strategyType;
            }

            public String getStrategyTypeName() {
                return strategyTypeName;
            }

            public void setActivate(int activate) {
                this.activate = activate;
            }

            public void setInterval(int interval) {
                this.interval = interval;
            }

            public void setNet(int net) {
                this.net = net;
            }

            /**
             * Stores the code and, for the three known codes, the matching name; e.g. 1 gives
             * "tesseract" and 2 gives "scepter".
             */
            public void setStrategyType(int strategyType) {
                this.strategyType = strategyType;
                switch (strategyType) {
                    case STRATEGY_TYPE_AETHER:
                        strategyTypeName = STRATEGY_TYPE_NAME_AETHER;
                        break;
                    case STRATEGY_TYPE_TESSERACT:
                        strategyTypeName = STRATEGY_TYPE_NAME_TESSERACT;
                        break;
                    case STRATEGY_TYPE_SCEPTER:
                        strategyTypeName = STRATEGY_TYPE_NAME_SCEPTER;
                        break;
                    // Any other code, such as STRATEGY_TYPE_UNKNOWN, leaves the previous name in
                    // place instead of clearing it.
                    default:
                        break;
                }
            }
        }
    }
}
