// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Hospital information: hospital detail, in-hospital navigation (data.floorData, with
 * plan pictures drawn at start and served under /files/floor/), price lookups (data.drugPrices, data.treatPrices;
 * keyword + paging) and health news (data.newsColumns, data.news; column + paging; the old home page: a plain list).
 */
public final class InfoApi {
    private static final String[] HOSP_FIELDS = {"id", "code", "title", "kinds", "address", "longitude", "latitude", "rank", "region",
            "regionname", "telephone", "spell", "fax", "website", "serverphone", "servercontent", "serverman", "servertime", "traffic",
            "flag", "lastmodifyuser", "lastmodifydate", "picurl", "introduce"};

    private InfoApi() {
    }

    public static void register(HospitalServer s) {
        final State st = s.state;
        drawFloorPictures(st);
        s.route("auth/hos/detail", r -> hospVo(Lookup.hospital(st, r.require("oid"))));
        s.route("floor/floordata", r -> floors(st, r));
        s.route("auth/pop/costPriceQuery", r -> prices(st, r, "treatPrices", new String[]{"name", "price", "unit", "bxbz"}));
        s.route("auth/pop/drugPriceQuery", r -> prices(st, r, "drugPrices", new String[]{"name", "specification", "factory", "unit", "price", "bxbz"}));
        s.route("auth/pop/health/news", r -> news(st, r));
    }

    /** HospVo fields of a data.json hospital. */
    static JSONObject hospVo(JSONObject h) {
        JSONObject v = new JSONObject(true);
        for (String k : HOSP_FIELDS) v.put(k, h.get(k));
        return v;
    }

    // ---- navigation ----

    private static Object floors(State st, Request r) throws ApiError {
        JSONObject h = Lookup.hospitalOrOwn(st, r, "hospitalCode");
        JSONObject all = st.data.getJSONObject("floorData");
        JSONObject plan = all == null ? null : all.getJSONObject(h.getString("code"));
        if (plan == null) throw new ApiError(0, h.getString("title") + "暂未开通院内导航");
        String base = r.baseUrl() + "/files/";
        JSONArray towers = new JSONArray();
        for (Object to : Lookup.list(plan, "towers")) {
            JSONObject t = (JSONObject) to;
            JSONArray floors = new JSONArray();
            for (Object fo : Lookup.list(t, "floors")) {
                JSONObject f = (JSONObject) fo;
                JSONArray rooms = new JSONArray();
                for (Object ro : Lookup.list(f, "rooms")) {
                    JSONObject x = (JSONObject) ro;
                    JSONObject v = new JSONObject(true);
                    v.put("iid", x.getIntValue("iid"));
                    v.put("name", x.getString("name"));
                    v.put("lm", t.getString("name"));
                    v.put("lc", f.getString("name"));
                    v.put("fx", x.getString("fx"));
                    v.put("picture", base + picture(h, x.getIntValue("iid")));
                    rooms.add(v);
                }
                JSONObject v = new JSONObject(true);
                v.put("iid", f.getIntValue("iid"));
                v.put("name", f.getString("name"));
                v.put("cj", f.getIntValue("cj"));
                v.put("picture", base + picture(h, f.getIntValue("iid")));
                v.put("data", rooms);
                floors.add(v);
            }
            JSONObject v = new JSONObject(true);
            v.put("iid", t.getIntValue("iid"));
            v.put("name", t.getString("name"));
            v.put("cj", t.getIntValue("cj"));
            v.put("picture", base + picture(h, t.getIntValue("iid")));
            v.put("data", floors);
            towers.add(v);
        }
        JSONObject o = new JSONObject(true);
        o.put("picPath", base + picture(h, 0));
        o.put("floorData", towers);
        return o;
    }

    private static String picture(JSONObject h, int iid) {
        return "floor/" + h.getString("code") + "/" + iid + ".png";
    }

    /** Draws a plan per site (iid 0), building, floor and room: the building outline with the place marked. */
    private static void drawFloorPictures(State st) {
        JSONObject all = st.data.getJSONObject("floorData");
        if (all == null) return;
        for (String code : all.keySet()) {
            JSONObject h = Lookup.hospitalByCode(st, code);
            if (h == null) continue;
            JSONArray towers = Lookup.list(all.getJSONObject(code), "towers");
            st.putFile(picture(h, 0), plan(towers.size(), -1), "image/png");
            for (int ti = 0; ti < towers.size(); ti++) {
                JSONObject t = towers.getJSONObject(ti);
                st.putFile(picture(h, t.getIntValue("iid")), plan(towers.size(), ti), "image/png");
                JSONArray floors = Lookup.list(t, "floors");
                for (int fi = 0; fi < floors.size(); fi++) {
                    JSONObject f = floors.getJSONObject(fi);
                    JSONArray rooms = Lookup.list(f, "rooms");
                    st.putFile(picture(h, f.getIntValue("iid")), plan(rooms.size(), -1), "image/png");
                    for (int ri = 0; ri < rooms.size(); ri++) {
                        st.putFile(picture(h, rooms.getJSONObject(ri).getIntValue("iid")), plan(rooms.size(), ri), "image/png");
                    }
                }
            }
        }
    }

    /** A 240x160 PNG: n blocks side by side (grey), block mark (if >= 0) in blue. */
    private static byte[] plan(int n, int mark) {
        int w = 240, hgt = 160, cells = Math.max(n, 1);
        int cw = (w - 20) / cells;
        return Pages.png(w, hgt, (x, y) -> {
            if (y >= 20 && y < hgt - 20 && x >= 10 && x < 10 + cw * cells) {
                int c = (x - 10) / cw;
                boolean edge = (x - 10) % cw < 3 || y < 23 || y >= hgt - 23;
                return edge ? 0x5A6470 : (c == mark ? 0x3C8DDC : 0xD5DAE0);
            }
            return 0xF4F6F8;
        });
    }

    // ---- prices ----

    private static Object prices(State st, Request r, String key, String[] fields) throws ApiError {
        JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
        String q = r.param("query", "").trim();
        int page = page(r, "page", 1), length = page(r, "length", 20);
        List<JSONObject> hits = new ArrayList<>();
        for (Object o : st.list(key)) {
            JSONObject x = (JSONObject) o;
            if (!Lookup.list(x, "orgs").contains(h.getString("code"))) continue;
            if (!q.isEmpty() && !x.getString("name").contains(q) && !x.getString("spell").contains(q.toUpperCase())) continue;
            hits.add(x);
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * length; i < Math.min(hits.size(), page * length); i++) {
            JSONObject v = new JSONObject(true);
            for (String f : fields) v.put(f, hits.get(i).getString(f));
            out.add(v);
        }
        return out;
    }

    // ---- news ----

    private static Object news(State st, Request r) throws ApiError {
        String column = r.param("column", "").trim();
        // The old home page (HomeFragmentWithNews) pages with pageNo/pageSize and reads data as the list of articles itself.
        boolean homeList = r.param("pageNo", null) != null;
        int page = page(r, homeList ? "pageNo" : "page", 1), length = page(r, homeList ? "pageSize" : "length", 20);
        String ryks = r.param("ryks", "").trim();
        JSONArray columns = new JSONArray();
        boolean known = column.isEmpty() || "-1".equals(column);
        // The in-hospital education columns keep their own columns and articles.
        boolean edu = st.find("educationColumns", "gbcode", column) != null;
        for (Object o : st.list(edu ? "educationColumns" : "newsColumns")) {
            JSONObject c = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            v.put("gbcode", c.getString("gbcode"));
            v.put("title", c.getString("title"));
            columns.add(v);
            if (c.getString("gbcode").equals(column)) known = true;
        }
        if (!known) throw new ApiError(0, "资讯栏目不存在: " + column);
        List<JSONObject> hits = new ArrayList<>();
        for (Object o : st.list(edu ? "educationNews" : "news")) {
            JSONObject n = (JSONObject) o;
            if (!column.isEmpty() && !"-1".equals(column) && !column.equals(n.getString("columncode"))) continue;
            JSONArray depts = n.getJSONArray("depts");
            if (!ryks.isEmpty() && depts != null && !depts.contains(ryks)) continue;
            hits.add(n);
        }
        hits.sort((a, b) -> Long.compare(b.getLongValue("createdon"), a.getLongValue("createdon")));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * length; i < Math.min(hits.size(), page * length); i++) {
            JSONObject n = hits.get(i);
            JSONObject v = new JSONObject(true);
            v.put("id", n.getIntValue("id"));
            v.put("columncode", n.getString("columncode"));
            v.put("title", n.getString("title"));
            v.put("des", n.getString("des"));
            v.put("imgurl", n.getString("imgurl"));
            v.put("crowd", n.getString("crowd"));
            v.put("count", n.getIntValue("count"));
            v.put("createdon", n.getLongValue("createdon"));
            // The app opens "address" as the article URL when present, so only a link is passed on
            // (a place name stays out and the app builds /view/newdetail/{id}).
            String addr = n.getString("address");
            if (addr != null && addr.startsWith("http")) v.put("address", addr);
            items.add(v);
        }
        if (homeList) return items;
        JSONObject o = new JSONObject(true);
        o.put("ownersub", "");
        o.put("columns", columns);
        o.put("news", items);
        return o;
    }

    private static int page(Request r, String name, int def) throws ApiError {
        String v = r.param(name, String.valueOf(def)).trim();
        try {
            int n = Integer.parseInt(v);
            if (n < 1 || n > 1000) throw new NumberFormatException();
            return n;
        } catch (NumberFormatException e) {
            throw new ApiError(0, "参数 " + name + " 不正确");
        }
    }
}
