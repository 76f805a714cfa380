// Part of the vendor-server stand-in: app configuration and reports. Region of the caller's IP
// (127.0.0.1 is placed in the server machine's locale country), the country code table, the app
// version check, app config, and the logs/push acks/bind errors the app reports (kept and logged).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.UbiaServer.Reply;

public final class ConfigRoutes {
    private ConfigRoutes() {
    }

    /**
     * ISO countries sorted by English name; position + 1 is the lbs code, in hex the country code.
     * The same table as the app's country_code_list: eleven uninhabited territories are left out,
     * which puts China at 0x2D and the United States at 0xE2, the two codes the app lists
     * divisions for.
     */
    static List<String> countries() {
        List<String> skip = Arrays.asList("AQ", "CX", "CC", "TF", "HM", "NF", "PN", "GS", "SJ", "TK", "UM");
        List<String> list = new ArrayList<>(Arrays.asList(Locale.getISOCountries()));
        list.removeAll(skip);
        list.sort(Comparator.comparing(c -> new Locale("", c).getDisplayCountry(Locale.ENGLISH)));
        return list;
    }

    /** Provinces of China and states of the United States: English and Chinese names. */
    private static final String[][] CN_DIVISIONS = {
            {"Beijing", "北京"}, {"Tianjin", "天津"}, {"Hebei", "河北"}, {"Shanxi", "山西"},
            {"Inner Mongolia", "内蒙古"}, {"Liaoning", "辽宁"}, {"Jilin", "吉林"}, {"Heilongjiang", "黑龙江"},
            {"Shanghai", "上海"}, {"Jiangsu", "江苏"}, {"Zhejiang", "浙江"}, {"Anhui", "安徽"},
            {"Fujian", "福建"}, {"Jiangxi", "江西"}, {"Shandong", "山东"}, {"Henan", "河南"},
            {"Hubei", "湖北"}, {"Hunan", "湖南"}, {"Guangdong", "广东"}, {"Guangxi", "广西"},
            {"Hainan", "海南"}, {"Chongqing", "重庆"}, {"Sichuan", "四川"}, {"Guizhou", "贵州"},
            {"Yunnan", "云南"}, {"Tibet", "西藏"}, {"Shaanxi", "陕西"}, {"Gansu", "甘肃"},
            {"Qinghai", "青海"}, {"Ningxia", "宁夏"}, {"Xinjiang", "新疆"}};
    private static final String[][] US_DIVISIONS = {
            {"Alabama", "阿拉巴马州"}, {"Alaska", "阿拉斯加州"}, {"Arizona", "亚利桑那州"}, {"Arkansas", "阿肯色州"},
            {"California", "加利福尼亚州"}, {"Colorado", "科罗拉多州"}, {"Connecticut", "康涅狄格州"},
            {"Delaware", "特拉华州"}, {"District of Columbia", "哥伦比亚特区"}, {"Florida", "佛罗里达州"},
            {"Georgia", "佐治亚州"}, {"Hawaii", "夏威夷州"}, {"Idaho", "爱达荷州"}, {"Illinois", "伊利诺伊州"},
            {"Indiana", "印第安纳州"}, {"Iowa", "艾奥瓦州"}, {"Kansas", "堪萨斯州"}, {"Kentucky", "肯塔基州"},
            {"Louisiana", "路易斯安那州"}, {"Maine", "缅因州"}, {"Maryland", "马里兰州"},
            {"Massachusetts", "马萨诸塞州"}, {"Michigan", "密歇根州"}, {"Minnesota", "明尼苏达州"},
            {"Mississippi", "密西西比州"}, {"Missouri", "密苏里州"}, {"Montana", "蒙大拿州"},
            {"Nebraska", "内布拉斯加州"}, {"Nevada", "内华达州"}, {"New Hampshire", "新罕布什尔州"},
            {"New Jersey", "新泽西州"}, {"New Mexico", "新墨西哥州"}, {"New York", "纽约州"},
            {"North Carolina", "北卡罗来纳州"}, {"North Dakota", "北达科他州"}, {"Ohio", "俄亥俄州"},
            {"Oklahoma", "俄克拉何马州"}, {"Oregon", "俄勒冈州"}, {"Pennsylvania", "宾夕法尼亚州"},
            {"Rhode Island", "罗得岛州"}, {"South Carolina", "南卡罗来纳州"}, {"South Dakota", "南达科他州"},
            {"Tennessee", "田纳西州"}, {"Texas", "得克萨斯州"}, {"Utah", "犹他州"}, {"Vermont", "佛蒙特州"},
            {"Virginia", "弗吉尼亚州"}, {"Washington", "华盛顿州"}, {"West Virginia", "西弗吉尼亚州"},
            {"Wisconsin", "威斯康星州"}, {"Wyoming", "怀俄明州"}};

    /** A country's divisions; each has lbs code country lbs * 1000 + its position + 1. */
    private static List<Map<String, Object>> divisions(String[][] names, int countryLbs) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("name_en", names[i][0]);
            d.put("name_zh", names[i][1]);
            d.put("lbs_code", countryLbs * 1000 + i + 1);
            list.add(d);
        }
        return list;
    }

    public static void register(UbiaServer server) {
        Store store = server.store();

        server.route("api/config/ip_region", req -> Reply.ok(region(Locale.getDefault().getCountry())));

        // second step: the app passes what a third-party lookup answered; the country is read from it
        server.route("api/config/ip_region_content", req -> {
            String country = "";
            try {
                JsonElement e = JsonParser.parseString(req.str("content"));
                if (e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    for (String key : new String[]{"country_code", "countryCode", "country"}) {
                        if (o.has(key) && o.get(key).isJsonPrimitive()) {
                            country = o.get(key).getAsString();
                            break;
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON: no country
            }
            return Reply.ok(region(country));
        });

        server.route("api/config/location_codes", req -> {
            List<Map<String, Object>> items = new ArrayList<>();
            List<String> countries = countries();
            for (int i = 0; i < countries.size(); i++) {
                Locale l = new Locale("", countries.get(i));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("country_short_code", countries.get(i));
                item.put("country_code_hex", Integer.toHexString(i + 1).toUpperCase());
                item.put("lbs_code", i + 1);
                item.put("country_name_en", l.getDisplayCountry(Locale.ENGLISH));
                item.put("country_name_zh", l.getDisplayCountry(Locale.CHINESE));
                if (countries.get(i).equals("CN")) {
                    item.put("divisions", divisions(CN_DIVISIONS, i + 1));
                } else if (countries.get(i).equals("US")) {
                    item.put("divisions", divisions(US_DIVISIONS, i + 1));
                }
                items.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("items", items);
            return Reply.ok(data);
        });

        server.route("api/config/app_version", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (store) {
                data.put("new_version", store.latestAppVersion);
                data.put("release_info", store.latestAppReleaseInfo);
            }
            return Reply.ok(data);
        });

        server.route("api/config/app_config", req -> {
            Map<String, Object> check = new LinkedHashMap<>();
            check.put("version_range", new ArrayList<>());
            check.put("query_period_sec", 86400);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("firmware_ver_check", check);
            return Reply.ok(data);
        });

        UbiaServer.Route report = req -> {
            synchronized (store) {
                store.reports.add(req.path + " " + req.text());
            }
            server.log("report " + req.path + ": " + req.text());
            return Reply.ok();
        };
        server.route("api/log/update", report);
        server.route("api/log/mobile_info", report);
        server.route("api/oam/push_ack", report);
        server.route("api/oam/bind_error", report);
    }

    private static Map<String, Object> region(String country) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("country_code", country);
        data.put("region_name", "");
        data.put("third_party_url", "");
        return data;
    }
}
