/*
 * Turns JSON response text into bean objects for cities, communities, menus, repairs, complaints,
 * visitor passes, guides, notices, bills, messages, articles, votes, Bluetooth keys and friends.
 * Every method except the Gson one reads a top-level "body" member, either as an array or as an
 * object holding a named array, and copies named keys into setters, turning integer ids and times
 * into decimal strings. No state is shared, so the methods may be called in any order. Each parser
 * catches JSONException, prints its trace and returns what it had built so far, never null.
 */
package com.fenbelix.huiju.utilss;

import com.fenbelix.huiju.bean.ArticleInfo;
import com.fenbelix.huiju.bean.ArticleInfoComment;
import com.fenbelix.huiju.bean.BluetoothKeyInfo;
import com.fenbelix.huiju.bean.CarManageBean;
import com.fenbelix.huiju.bean.Card;
import com.fenbelix.huiju.bean.CommunityMenuBean;
import com.fenbelix.huiju.bean.ComplainOnline;
import com.fenbelix.huiju.bean.ComplainProgressBean;
import com.fenbelix.huiju.bean.FriendsInfo;
import com.fenbelix.huiju.bean.MessageList;
import com.fenbelix.huiju.bean.NoticeBean;
import com.fenbelix.huiju.bean.RepairOnline;
import com.fenbelix.huiju.bean.RepairProgressBean;
import com.fenbelix.huiju.bean.SelectCity;
import com.fenbelix.huiju.bean.SelectCommunity;
import com.fenbelix.huiju.bean.ServiceGuideBean;
import com.fenbelix.huiju.bean.VisitorPassBean;
import com.fenbelix.huiju.bean.VoteBean;
import com.fenbelix.huiju.bean.WYAccountHistoryBean;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据解析
 */
public class JsonParseUtil {

    /**
     * Parses a fixed JSON literal into a Card with Gson, which maps keys to fields by name and
     * skips keys with no matching field; the Card is neither returned nor stored, and the method
     * then prints an empty line.
     */
    public static void aaa() {

        String dataStr = "{\"cardNoqwww\": \"8\",\"memberCardId\":1234567 }";

        Gson gson = new Gson();

        Card card = gson.fromJson(dataStr, Card.class);

        System.out.println();

    }

    /**
     * Reads body.cities into SelectCity items, keeping the array's order. A null or empty string
     * returns an empty list. Each getter throws on a missing or mistyped key, so a failure inside
     * the loop ends parsing: if the third city lacks "cityName", the returned list holds only the
     * first two cities.
     */
    public static ArrayList<SelectCity> getCityList(String jsonString) {
        ArrayList<SelectCity> list_city = new ArrayList<SelectCity>();
        try {
            // Building a JSONObject from null or "" would throw, so both cases skip parsing and
            // return the empty list directly.
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);


                // getJSONObject and getJSONArray throw JSONException rather than returning null
                // when a key is missing, so a response without body or cities ends in the catch
                // and returns an empty list.
                JSONArray array_cities = json.getJSONObject("body")
                        .getJSONArray("cities");

                // An empty cities array simply skips the loop and returns an empty list without
                // any error.
                if (array_cities != null && array_cities.length() > 0) {

                    for (int i = 0; i < array_cities.length(); i++) {
                        SelectCity city = new SelectCity();
                        JSONObject object = array_cities.getJSONObject(i);
                        // getInt accepts a number or a numeric string and drops any fraction, so a
                        // cityId of 12 or "12" is stored as "12", and 12.7 is also stored as "12".
                        city.setCityId(String.valueOf(object.getInt("cityId")));
                        city.setCityName(object.getString("cityName"));
                        city.setCityShort(object.getString("cityShort"));
                        city.setCityFull(object.getString("cityFull"));
                        city.setCityRemark(object.getString("cityRemark"));
                        // A city is added only after all its setters have run, so the list never
                        // holds a half-filled city.
                        list_city.add(city);
                    }
                }
            }

        } catch (JSONException e) {
            // Only JSONException is caught here; the list is returned with whatever was added
            // before the failure.
            e.printStackTrace();
        }
        return list_city;
    }


    /**
     * Reads body.communities into SelectCommunity items the same way getCityList does. communityId
     * becomes decimal text, communityCityId is read with getString, and pmcId is passed to
     * setPmcId as an int. A null, empty or incomplete response gives an empty or partial list.
     */
    public static ArrayList<SelectCommunity> getCommunityList(String jsonString) {
        ArrayList<SelectCommunity> list = new ArrayList<SelectCommunity>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONObject("body")
                        .getJSONArray("communities");

                if (array_body != null && array_body.length() > 0) {
                    for (int i = 0; i < array_body.length(); i++) {
                        SelectCommunity maybeItem = new SelectCommunity();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setCommunityId(String.valueOf(object.getInt("communityId")));
                        maybeItem.setCommunityName(object.getString("communityName"));
                        maybeItem.setCommunityAddr(object.getString("communityAddr"));
                        maybeItem.setCommunityShort(object.getString("communityShort"));
                        maybeItem.setCommunityFull(object.getString("communityFull"));
                        maybeItem.setCommunityCityId(object.getString("communityCityId"));
                        maybeItem.setPmcId(object.getInt("pmcId"));

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Unlike most list parsers, body itself must be the array here, so an object-valued body
     * throws and returns an empty list. order is read as an int and stored as its decimal text,
     * for example 3 becomes "3"; the list follows the array's order, not the order value.
     */
    public static ArrayList<CommunityMenuBean> getCommunityMenuList(String jsonString) {
        ArrayList<CommunityMenuBean> list = new ArrayList<CommunityMenuBean>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);
                JSONArray array_body = json.getJSONArray("body");

                if (array_body != null && array_body.length() > 0) {
                    for (int i = 0; i < array_body.length(); i++) {
                        CommunityMenuBean maybeItem = new CommunityMenuBean();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setName(object.getString("name"));
                        maybeItem.setOrder(String.valueOf(object.getInt("order")));
                        maybeItem.setRouter(object.getString("router"));
                        maybeItem.setIcon(object.getString("icon"));
                        maybeItem.setLink(object.getString("link"));
                        maybeItem.setParentFunctionId(object.getString("parentFunctionId"));

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Fills a single RepairOnline from the body object rather than from a list. Null or empty
     * input returns a fresh object with nothing set. On a JSONException the fields set before the
     * failing key stay set, so a body without "evaluation" gives an object whose rsn, ids and
     * times are filled but whose text and imgs are not.
     */
    public static RepairOnline getRepairProgressInfo(String jsonString) {
        RepairOnline data = new RepairOnline();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONObject object = json.getJSONObject("body");

                data.setRsn(object.getString("rsn"));
                data.setRepairId(String.valueOf(object.getInt("repairId")));
                data.setType(String.valueOf(object.getInt("type")));
                // Status values such as type, satisfaction and state are kept as decimal text, so
                // a state of 2 is stored as "2".
                data.setSatisfaction(String.valueOf(object.getInt("satisfaction")));
                data.setState(String.valueOf(object.getInt("state")));
                data.setCtime(String.valueOf(object.getInt("ctime")));
                data.setUtime(String.valueOf(object.getInt("utime")));
                data.setEvaluation(object.getString("evaluation"));

                // The repair description sits in a nested content object that holds both the text
                // and the imgs array.
                JSONObject obj2 = object.getJSONObject("content");
                data.setText(obj2.getString("text"));

                JSONArray array_imgs = obj2.getJSONArray("imgs");

                ArrayList<String> list_url = new ArrayList<String>();
                if (array_imgs != null && array_imgs.length() > 0) {
                    for (int i = 0; i < array_imgs.length(); i++) {

                        // String.valueOf turns each element into text, so string URLs pass through
                        // unchanged and a number or nested object becomes its JSON text.
                        list_url.add(String.valueOf(array_imgs.get(i)));
                    }
                }
                // The image list is set only after the loop, so a missing content or imgs key
                // leaves the object without any list at all.
                data.setImgs(list_url);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Parses body.repairs with the same field mapping as getRepairProgressInfo, once per element.
     * A missing key in any item stops the loop, and only the complete items before it are
     * returned.
     */
    public static ArrayList<RepairOnline> getRepairOnlineList(String jsonString) {
        ArrayList<RepairOnline> list = new ArrayList<RepairOnline>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONObject("body")
                        .getJSONArray("repairs");

                if (array_body != null && array_body.length() > 0) {
                    for (int i = 0; i < array_body.length(); i++) {
                        RepairOnline maybeItem = new RepairOnline();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setRsn(object.getString("rsn"));
                        maybeItem.setRepairId(String.valueOf(object.getInt("repairId")));
                        maybeItem.setType(String.valueOf(object.getInt("type")));
                        maybeItem.setSatisfaction(String.valueOf(object.getInt("satisfaction")));
                        maybeItem.setState(String.valueOf(object.getInt("state")));
                        maybeItem.setCtime(String.valueOf(object.getInt("ctime")));
                        maybeItem.setUtime(String.valueOf(object.getInt("utime")));
                        maybeItem.setEvaluation(object.getString("evaluation"));

                        JSONObject obj2 = object.getJSONObject("content");
                        maybeItem.setText(obj2.getString("text"));

                        JSONArray array_imgs = obj2.getJSONArray("imgs");

                        // A fresh image list is built for every item, so items never share one
                        // list.
                        ArrayList<String> list_url = new ArrayList<String>();
                        if (array_imgs != null && array_imgs.length() > 0) {
                            for (int j = 0; j < array_imgs.length(); j++) {

                                list_url.add(String.valueOf(array_imgs.get(j)));
                            }
                        }
                        maybeItem.setImgs(list_url);

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads body.permits into VisitorPassBean items. Only psnType is read as an int and turned
     * into text; psn, psnCode, address and expire are taken with getString.
     */
    public static ArrayList<VisitorPassBean> getVisitorPassList(String jsonString) {
        ArrayList<VisitorPassBean> list = new ArrayList<VisitorPassBean>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONObject("body")
                        .getJSONArray("permits");

                if (array_body != null && array_body.length() > 0) {
                    for (int i = 0; i < array_body.length(); i++) {
                        VisitorPassBean maybeItem = new VisitorPassBean();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setPsn(object.getString("psn"));
                        maybeItem.setPsnType(String.valueOf(object.getInt("psnType")));
                        maybeItem.setPsnCode(object.getString("psnCode"));
                        maybeItem.setAddress(object.getString("address"));
                        maybeItem.setExpire(object.getString("expire"));

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads body.guides into ServiceGuideBean items. guideId and rtime are read as ints and stored
     * as decimal text, and title is read as a string.
     */
    public static ArrayList<ServiceGuideBean> getServiceGuideList(String jsonString) {
        ArrayList<ServiceGuideBean> list = new ArrayList<ServiceGuideBean>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONObject("body")
                        .getJSONArray("guides");

                if (array_body != null && array_body.length() > 0) {
                    for (int i = 0; i < array_body.length(); i++) {
                        ServiceGuideBean maybeItem = new ServiceGuideBean();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setGuideId(String.valueOf(object.getInt("guideId")));
                        maybeItem.setRtime(String.valueOf(object.getInt("rtime")));
                        maybeItem.setTitle(object.getString("title"));

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads body.notices into NoticeBean items. noticeId and rtime become decimal text, while
     * title and tagName are read as strings.
     */
    public static ArrayList<NoticeBean> getNoticeList(String jsonString) {
        ArrayList<NoticeBean> list = new ArrayList<NoticeBean>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONObject("body")
                        .getJSONArray("notices");

                if (array_body != null && array_body.length() > 0) {
                    for (int i = 0; i < array_body.length(); i++) {
                        NoticeBean maybeItem = new NoticeBean();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setNoticeId(String.valueOf(object.getInt("noticeId")));
                        maybeItem.setTitle(object.getString("title"));
                        maybeItem.setTagName(object.getString("tagName"));
                        maybeItem.setRtime(String.valueOf(object.getInt("rtime")));

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Reads body.rprs into RepairProgressBean items. agentType and ctime become decimal text and
     * agentUuid is read as a string.
     */
    public static ArrayList<RepairProgressBean> getRepairProgressList(String jsonString) {
        ArrayList<RepairProgressBean> list = new ArrayList<RepairProgressBean>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONObject("body")
                        .getJSONArray("rprs");

                if (array_body != null && array_body.length() > 0) {

                    for (int i = 0; i < array_body.length(); i++) {
                        RepairProgressBean maybeItem = new RepairProgressBean();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setAgentType(String.valueOf(object.getInt("agentType")));
                        maybeItem.setAgentUuid(object.getString("agentUuid"));
                        maybeItem.setCtime(String.valueOf(object.getInt("ctime")));
                        // The text comes from each item's nested result object, so an item without
                        // result stops parsing at that item.
                        maybeItem.setText(object.getJSONObject("result").getString("text"));

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Reads body.complaints into ComplainOnline items, mirroring getRepairOnlineList but keyed by
     * complaintId and csn and with no type field. Each item gets its own image list from
     * content.imgs.
     */
    public static ArrayList<ComplainOnline> getComplainOnlineList(String jsonString) {
        ArrayList<ComplainOnline> list = new ArrayList<ComplainOnline>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONObject("body")
                        .getJSONArray("complaints");

                if (array_body != null && array_body.length() > 0) {

                    for (int i = 0; i < array_body.length(); i++) {
                        ComplainOnline maybeItem = new ComplainOnline();
                        JSONObject object = array_body.getJSONObject(i);

                        maybeItem.setComplaintId(String.valueOf(object.getInt("complaintId")));
                        maybeItem.setCsn(object.getString("csn"));
                        maybeItem.setSatisfaction(String.valueOf(object.getInt("satisfaction")));
                        maybeItem.setState(String.valueOf(object.getInt("state")));
                        maybeItem.setCtime(String.valueOf(object.getInt("ctime")));
                        maybeItem.setUtime(String.valueOf(object.getInt("utime")));
                        maybeItem.setEvaluation(object.getString("evaluation"));

                        JSONObject obj2 = object.getJSONObject("content");
                        maybeItem.setText(obj2.getString("text"));

                        JSONArray array_imgs = obj2.getJSONArray("imgs");
                        ArrayList<String> list_url = new ArrayList<String>();
                        if (array_imgs != null && array_imgs.length() > 0) {
                            for (int j = 0; j < array_imgs.length(); j++) {

                                list_url.add(String.valueOf(array_imgs.get(j)));
                            }
                        }
                        maybeItem.setImgs(list_url);

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fills one ComplainOnline from the body object, using the same mapping as each element of
     * getComplainOnlineList. Null or empty input returns an object with nothing set. A missing key
     * leaves the fields set before it in place and the rest unset.
     */
    public static ComplainOnline getComplainProgressInfo(String jsonString) {
        ComplainOnline data = new ComplainOnline();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONObject object = json.getJSONObject("body");
                data.setComplaintId(String.valueOf(object.getInt("complaintId")));
                data.setCsn(object.getString("csn"));
                data.setSatisfaction(String.valueOf(object.getInt("satisfaction")));
                data.setState(String.valueOf(object.getInt("state")));
                data.setCtime(String.valueOf(object.getInt("ctime")));
                data.setUtime(String.valueOf(object.getInt("utime")));
                data.setEvaluation(object.getString("evaluation"));

                JSONObject obj2 = object.getJSONObject("content");
                data.setText(obj2.getString("text"));

                JSONArray array_imgs = obj2.getJSONArray("imgs");
                ArrayList<String> list_url = new ArrayList<String>();
                if (array_imgs != null && array_imgs.length() > 0) {
                    for (int j = 0; j < array_imgs.length(); j++) {
                        list_url.add(String.valueOf(array_imgs.get(j)));
                    }
                }
                data.setImgs(list_url);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Reads body.cprs into ComplainProgressBean items with the same layout as
     * getRepairProgressList: agentType and ctime as decimal text, agentUuid as a string, and text
     * from the nested result object.
     */
    public static ArrayList<ComplainProgressBean> getComplainProgressList(String jsonString) {
        ArrayList<ComplainProgressBean> list = new ArrayList<ComplainProgressBean>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONObject("body")
                        .getJSONArray("cprs");

                if (array_body != null && array_body.length() > 0) {

                    for (int i = 0; i < array_body.length(); i++) {
                        ComplainProgressBean maybeItem = new ComplainProgressBean();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setAgentType(String.valueOf(object.getInt("agentType")));
                        maybeItem.setAgentUuid(object.getString("agentUuid"));
                        maybeItem.setCtime(String.valueOf(object.getInt("ctime")));
                        maybeItem.setText(object.getJSONObject("result").getString("text"));

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads body.vehicles into CarManageBean items. Only houseId goes through getInt. ctime is
     * read here with getString, so its text comes straight from the response rather than through
     * int conversion.
     */
    public static ArrayList<CarManageBean> getCarManageList(String jsonString) {
        ArrayList<CarManageBean> list = new ArrayList<CarManageBean>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONObject("body")
                        .getJSONArray("vehicles");

                if (array_body != null && array_body.length() > 0) {

                    for (int i = 0; i < array_body.length(); i++) {
                        CarManageBean maybeItem = new CarManageBean();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setVno(object.getString("vno"));
                        maybeItem.setMobile(object.getString("mobile"));
                        maybeItem.setHouseId(String.valueOf(object.getInt("houseId")));
                        maybeItem.setHouseAddr(object.getString("houseAddr"));
                        maybeItem.setCtime(object.getString("ctime"));

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads body.pbrs into WYAccountHistoryBean items. houseId, billId and state are read as ints
     * and kept as decimal text. billTime, itemType, payTime, payType, the five subItem fields and
     * total are read with getString, so all thirteen keys must be present in every element or
     * parsing stops there.
     */
    public static ArrayList<WYAccountHistoryBean> getWYAccountHistoryList(String jsonString) {
        ArrayList<WYAccountHistoryBean> list = new ArrayList<WYAccountHistoryBean>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONObject("body")
                        .getJSONArray("pbrs");

                if (array_body != null && array_body.length() > 0) {

                    for (int i = 0; i < array_body.length(); i++) {
                        WYAccountHistoryBean maybeItem = new WYAccountHistoryBean();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setHouseId(String.valueOf(object.getInt("houseId")));
                        maybeItem.setBillId(String.valueOf(object.getInt("billId")));
                        maybeItem.setState(String.valueOf(object.getInt("state")));
                        maybeItem.setBillTime(object.getString("billTime"));
                        maybeItem.setItemType(object.getString("itemType"));
                        maybeItem.setPayTime(object.getString("payTime"));
                        maybeItem.setPayType(object.getString("payType"));
                        maybeItem.setSubItem1(object.getString("subItem1"));
                        maybeItem.setSubItem2(object.getString("subItem2"));
                        maybeItem.setSubItem3(object.getString("subItem3"));
                        maybeItem.setSubItem4(object.getString("subItem4"));
                        maybeItem.setSubItem5(object.getString("subItem5"));
                        maybeItem.setTotal(object.getString("total"));

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads body.msgs into MessageList items. msgId, modelNo and modelPk go through getInt and
     * become decimal text, while msg, modelMobile and ctime are read as strings.
     */
    public static ArrayList<MessageList> getMessageList(String jsonString) {
        ArrayList<MessageList> list = new ArrayList<MessageList>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONObject("body")
                        .getJSONArray("msgs");

                if (array_body != null && array_body.length() > 0) {

                    for (int i = 0; i < array_body.length(); i++) {
                        MessageList maybeItem = new MessageList();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setMsgId(String.valueOf(object.getInt("msgId")));
                        maybeItem.setModelNo(String.valueOf(object.getInt("modelNo")));
                        maybeItem.setModelPk(String.valueOf(object.getInt("modelPk")));
                        maybeItem.setMsg(object.getString("msg"));
                        maybeItem.setModelMobile(object.getString("modelMobile"));
                        maybeItem.setCtime(object.getString("ctime"));

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fills one ArticleInfo from the body object. The null check sits outside the try and the
     * empty check inside it, but the result is the same as in the other parsers: either case
     * returns an object with nothing set.
     */
    public static ArticleInfo getArticInfo(String jsonString) {
        ArticleInfo data = new ArticleInfo();

        if (jsonString != null) {
            try {
                if (!"".equals(jsonString)) {
                    JSONObject json = new JSONObject(jsonString);

                    JSONObject object = json.getJSONObject("body");

                    // Ten integer fields are read first, so any one that is missing or non-numeric
                    // stops parsing before img, body, title and link are reached.
                    data.setArticleId(String.valueOf(object.getInt("articleId")));
                    data.setStyle(String.valueOf(object.getInt("style")));
                    data.setReadCount(String.valueOf(object.getInt("readCount")));
                    data.setShareCount(String.valueOf(object.getInt("shareCount")));
                    data.setCommentCount(String.valueOf(object.getInt("commentCount")));
                    data.setVoteId(String.valueOf(object.getInt("voteId")));
                    data.setGoodCount(String.valueOf(object.getInt("goodCount")));
                    data.setCtime(String.valueOf(object.getInt("ctime")));
                    data.setBodyType(String.valueOf(object.getInt("bodyType")));
                    data.setEnrollId(String.valueOf(object.getInt("enrollId")));

                    data.setImg(object.getString("img"));

                    // The article's own body key sits inside the response's body object and is the
                    // only optional key here. isNull is true both when the key is absent and when
                    // it is JSON null, and in either case setBody is skipped and the field keeps
                    // its default.
                    if (!object.isNull("body")) {
                        data.setBody(object.getString("body"));
                    }
                    data.setTitle(object.getString("title"));

                    data.setLink(object.getString("link"));
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // Besides the stack trace, the error is also written as one line to standard
                // output.
                System.out.println("===e===  " + e.toString());

            }
        }

        return data;
    }

    /**
     * Like getCommunityMenuList, this method needs body to be an array itself; an object-valued
     * body throws and gives an empty list.
     */
    public static ArrayList<ArticleInfoComment> getArticleInfoCommentList(String jsonString) {
        ArrayList<ArticleInfoComment> list = new ArrayList<ArticleInfoComment>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONArray("body");

                if (array_body != null && array_body.length() > 0) {
                    for (int i = 0; i < array_body.length(); i++) {
                        ArticleInfoComment maybeItem = new ArticleInfoComment();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setArticleCommentId(String.valueOf(object.getInt("articleCommentId")));
                        maybeItem.setCtime(String.valueOf(object.getInt("ctime")));
                        maybeItem.setArticleId(String.valueOf(object.getInt("articleId")));
                        maybeItem.setBody(object.getString("body"));

                        // Each comment's author comes from a nested user object, which is read
                        // after the comment's own fields. An item without user stops the loop
                        // before that item is added.
                        JSONObject obj2 = object.getJSONObject("user");
                        maybeItem.setUserId(String.valueOf(obj2.getInt("userId")));
                        maybeItem.setNickName(obj2.getString("nickName"));
                        maybeItem.setUserIcon(obj2.getString("userIcon"));

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads body.option into VoteBean items. The JSON key voteOptionId is copied into
     * setVoteOptionID, count and ctime become decimal text, and name is read as a string.
     */
    public static ArrayList<VoteBean> getVoteList(String jsonString) {
        ArrayList<VoteBean> list = new ArrayList<VoteBean>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONObject("body")
                        .getJSONArray("option");

                if (array_body != null && array_body.length() > 0) {

                    for (int i = 0; i < array_body.length(); i++) {
                        VoteBean maybeItem = new VoteBean();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setVoteOptionID(String.valueOf(object.getInt("voteOptionId")));
                        maybeItem.setCount(String.valueOf(object.getInt("count")));
                        maybeItem.setCtime(String.valueOf(object.getInt("ctime")));
                        maybeItem.setName(object.getString("name"));

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Builds a BluetoothKeyInfo from body. A null input returns an empty object. Unlike the list
     * parsers there is no empty check first, so an empty string fails in the JSONObject
     * constructor and lands in the catch. The
     * method always returns a non-null object, but a fully filled one only when every field below
     * was present.
     */
    public static BluetoothKeyInfo getKeyInfo(String jsonString) {
        BluetoothKeyInfo keyInfo = new BluetoothKeyInfo();
        if (jsonString == null) {
            return keyInfo;
        }
        try {
            JSONObject json = new JSONObject(jsonString);

            JSONObject object_body = json.getJSONObject("body");
            // The four top-level fields are set before the nested key is parsed, so a malformed
            // key string still leaves communityUuid, fastMode, lockUuid and permit filled.
            keyInfo.setCommunityUuid(object_body.getString("communityUuid"));
            keyInfo.setFastMode(object_body.getString("fastMode"));
            keyInfo.setLockUuid(object_body.getString("lockUuid"));
            keyInfo.setPermit(object_body.getString("permit"));

            // The key member holds JSON text inside a string. Every single quote is replaced with
            // a double quote before the text is parsed as its own object, which also changes any
            // single quote that appears inside a value.
            String keyStr = object_body.getString("key").replaceAll("'", "\"");
            JSONObject json_key = new JSONObject(keyStr);

            keyInfo.setDev_id(json_key.getString("dev_id"));
            keyInfo.setDev_mac(json_key.getString("dev_mac"));
            keyInfo.setDev_sn(json_key.getString("dev_sn"));
            keyInfo.setShow_name(json_key.getString("show_name"));

            // Only the first element of the reader array is used. An empty array throws, which
            // leaves all reader fields unset while the device fields above stay filled.
            JSONObject obj_reader = json_key.getJSONArray("reader").getJSONObject(0);
            keyInfo.setCardno(obj_reader.getString("cardno"));
            keyInfo.setComm_key(obj_reader.getString("comm_key"));
            keyInfo.setDev_type(obj_reader.getString("dev_type"));
            keyInfo.setEkey(obj_reader.getString("ekey"));
            keyInfo.setEncryption(obj_reader.getString("encryption"));
            keyInfo.setEnd_date(obj_reader.getString("end_date"));
            keyInfo.setOpen_distance(obj_reader.getString("open_distance"));
            keyInfo.setOpen_pwd(obj_reader.getString("open_pwd"));
            keyInfo.setOpen_type(obj_reader.getString("open_type"));
            keyInfo.setPrivilege(obj_reader.getString("privilege"));
            keyInfo.setReader_mac(obj_reader.getString("reader_mac"));
            keyInfo.setReader_sn(obj_reader.getString("reader_sn"));
            keyInfo.setStart_date(obj_reader.getString("start_date"));
            keyInfo.setUse_count(obj_reader.getString("use_count"));
            keyInfo.setValid_type(obj_reader.getString("valid_type"));
            keyInfo.setVerified(obj_reader.getString("verified"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyInfo;
    }


    /**
     * Reads body.friends into FriendsInfo items. number goes through getInt and becomes decimal
     * text, so 7 is stored as "7", while nickName, mobile and icon are read as strings.
     */
    public static ArrayList<FriendsInfo> getFriendsList(String jsonString) {
        ArrayList<FriendsInfo> list = new ArrayList<FriendsInfo>();
        try {
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONArray array_body = json.getJSONObject("body")
                        .getJSONArray("friends");

                if (array_body != null && array_body.length() > 0) {

                    for (int i = 0; i < array_body.length(); i++) {
                        FriendsInfo maybeItem = new FriendsInfo();
                        JSONObject object = array_body.getJSONObject(i);
                        maybeItem.setNumber(String.valueOf(object.getInt("number")));
                        maybeItem.setNickName(object.getString("nickName"));
                        maybeItem.setMobile(object.getString("mobile"));
                        maybeItem.setIcon(object.getString("icon"));

                        list.add(maybeItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


}
