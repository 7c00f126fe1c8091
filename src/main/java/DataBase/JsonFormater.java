/*
 * Turns JSON response text from the app's server into model objects, and offers a few calls that
 * send a request through a shared JsonReader and read its "flat" status. Most parsers follow one
 * path: build a JSONObject, step into "rows" or "obj", copy named keys into setters, and on an
 * exception print it and return whatever was built so far. Callers therefore get empty or partly
 * filled results rather than exceptions. Several list parsers also store the response's "total" in
 * a static field that getTotal later returns, so that value belongs to whichever of them ran last.
 * Score maps use the keys "1" to "10" for indexes 0 to 9.
 */
package DataBase;

import Local_IO.AppUntil;

import Model.APPInfo;
import Model.Chu;
import Model.CircleComment;
import Model.CircleMessage;
import Model.CircleWelcome;
import Model.Comment;
import Model.ConnectState;
import Model.ContentShort;
import Model.Filters;
import Model.FriendResponse;
import Model.Interest;
import Model.InterestMain;
import Model.InterestTag;
import Model.ListCircleInsterest;
import Model.LoadingMessage;
import Model.MainContent;
import Model.MyCircleInfo;
import Model.MyComment;
import Model.MyResources;
import Model.MyTopList;
import Model.NewRate;
import Model.Notification;
import Model.Notifications;
import Model.RateNum;
import Model.Resource;
import Model.TagLists;
import Model.TopList;
import Model.Topic;
import Model.User;
import Model.UserComment;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class is used without instances and its two mutable fields are
 * shared by every caller in the process.
 */
public class JsonFormater{

    /**
     * The single request executor, used by getIntResult, post and thirdPartyRegist; the parsers
     * below take text that was already fetched and never touch it.
     */
    private static final JsonReader jsonReader = new JsonReader();
    /**
     * Holds the last "total" read by getContent, interestBaseOnTag, getInterestTopic, getChu,
     * getAllRate, getAllInterest, getInterest, getProduct or getContentList. It starts at 0 and is
     * overwritten by each of those calls, so read it through getTotal right after the parse whose
     * count is wanted. A parse that fails before reaching "total" leaves the previous value in
     * place.
     */
    private static int total = 0;
    /**
     * Set by getContent from the response's "mark": true only when mark is exactly 1 and false for
     * any other number. It keeps its old value if the parse fails before that key is read.
     */
    private static boolean hasInterest = false;

    /**
     * 判断返回值
     * @param sevlet
     * @param url
     * @return flat 字段，出错时为 -1
     */
    public static int getIntResult(String sevlet, String url){
        JSONObject jsonObject = null;
        // Starts at -1, so any failure yields -1 instead of a status. That includes a request that
        // throws and a response without an integer "flat".
        int result = -1;
        try {
            // If executeRequest returns null, the getInt call below throws a NullPointerException;
            // the broad catch turns that into -1 as well.
            jsonObject = jsonReader.executeRequest(sevlet, url);
            result = jsonObject.getInt("flat");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends a request without waiting for it. A new thread runs executeRequest and discards its
     * result, and exceptions are only printed, so the caller learns nothing about success or
     * failure. Each call starts its own thread, so several posts can run at the same time and
     * finish in any order.
     */
    public static void post(final String sevlet, final String URL){
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    jsonReader.executeRequest(sevlet,URL);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Reads each entry of "rows" into a Comment. All seven keys are required per entry. The first
     * entry that lacks one ends the loop, and only the comments before it are returned.
     */
    public static ArrayList<Comment> getComments(String jsonString){
        final ArrayList<Comment> comments = new ArrayList<>();
        try {
            JSONObject  jsonObject  =   new JSONObject(jsonString);
            JSONArray array = jsonObject.getJSONArray("rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject  obj  =  array.getJSONObject(i);
                int cid = obj.getInt("id");
                int uid = obj.getInt("uid");
                String uname = obj.getString("uname");
                String discuss = obj.getString("discuss");
                String distime = obj.getString("distime");
                String mylv = obj.getString("mylv");
                String myrole = obj.getString("myrole");
                // The constructor takes the comment id, user id, name and text. Time, level and
                // role are added afterwards through setCommentAttribute.
                Comment comment = new Comment(cid, uid, uname, discuss);
                comment.setCommentAttribute(distime, mylv, myrole);
                comments.add(comment);
            }

        } catch(Exception e){
            e.printStackTrace();
        }
        return comments;
    }

    /**
     * Parses a page of main-feed items. Each item gets its images, cover, collect flag, like state
     * and count, two source strings, author id and view count. The page count and the interest
     * mark are also written into the shared static fields.
     */
    public static ArrayList<MainContent> getContent(String jsonString){
        final ArrayList<MainContent>  contentList = new ArrayList<>();
        try{
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray array  =  jsonObject.getJSONArray("rows");
            // The count is stored in the shared total before any row is parsed, so getTotal
            // reflects this response even if a later row fails.
            total = jsonObject.getInt("total");
            if (jsonObject.getInt("mark") == 1){
                hasInterest = true;
            }else {
                hasInterest = false;
            }
            for (int i = 0; i < array.length(); i++){
                JSONObject  obj = array.getJSONObject(i);
                int id = obj.getInt("id");
                String title = obj.getString("title");
                String cotext = obj.getString("cotext");
                String uimgurl = obj.getString("uimgurl");
                MainContent content = new MainContent(id, title, cotext, uimgurl);
                // imgs must be present in every row, even if empty. Without it that row and all
                // later rows are lost.
                JSONObject imgs = obj.getJSONObject("imgs");
                if (imgs.length() != 0){
                    for (int j = 0; j < imgs.length(); j++){
                        // At most four images are kept, from keys img0 to img3. When j reaches 4
                        // it is set to the key count, which ends the loop. With six keys, img0 to
                        // img3 are added and the loop stops at j = 4; with two keys, only img0 and
                        // img1 are added. The keys must start at img0 with no gaps, because an
                        // absent key throws.
                        if (j < 4){
                            content.addImages(imgs.getString("img"+j));
                        }else{
                            j = imgs.length();
                        }
                    }
                }
                int isCollect = obj.getInt("iscollect");
                String covers = obj.getString("covers");
                int liked = obj.getInt("liked");
                int likeNum = obj.getInt("likenum");
                String source1 = obj.getString("source1");
                String source2 = obj.getString("source2");
                int uid = obj.getInt("uid");
                int viewnum = obj.getInt("viewnum");
                content.setCover(covers);
                content.setIscollect(isCollect);
                content.setLike(liked, likeNum);
                content.setSource(source1, source2);
                content.setUid(uid);
                content.setViewNumber(viewnum);
                // Reached only after every key of the row was read. A row is therefore either
                // added complete or not at all, and every row after a failing one is dropped too.
                contentList.add(content);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return contentList;
    }

    /**
     * Returns the count saved by the most recent count-reading parser, or 0 if none has run yet;
     * it cannot tell which parser that was.
     */
    public static int getTotal(){
        return total;
    }

    public static MainContent getContentDetail(String jsonString){
        // Starts from an id-0 content, so a failed parse still returns an object instead of null.
        MainContent content = new MainContent(0);
        try {
            JSONObject jsonObject =  new JSONObject(jsonString);
            JSONObject obj =  jsonObject.getJSONObject("obj");
            // id is optional; without it the content keeps id 0. A fresh MainContent is built at
            // this point, which is why contype, url and title are applied only after it.
            if (obj.has("id")){
                int id = obj.getInt("id");
                content = new MainContent(id);
            } else {
                content = new MainContent(0);
            }
            // contype is applied only when present; otherwise it stays at the MainContent default.
            if (obj.has("contype")){
                int contype = obj.getInt("contype");
                content.setContype(contype);
            }
            // url and title are required. If url is missing, neither url nor title is set; if only
            // title is missing, url is set but title is not. In both cases the object keeps the id
            // and contype read above.
            String url = obj.getString("url");
            String title = obj.getString("title");
            content.setUrl(url);
            content.setTitle(title);
        } catch (Exception e){
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Parses a paged list of interests for a tag. Each interest gets its ten-score distribution,
     * enjoyed and scored flags, and full intro. Entries whose anime flag is 0 also get a list of
     * episode notes.
     */
    public static ArrayList<Interest> interestBaseOnTag(String jsonString){
        final ArrayList<Interest> list = new ArrayList<>();
        try{
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray  array  =  jsonObject.getJSONArray("rows");
            total  =  jsonObject.getInt("total");
            for (int i = 0; i < array.length(); i++){
                JSONObject  obj  =  array.getJSONObject(i);
                int id  =  obj.getInt("id");
                int allenjoyid = obj.getInt("allenjoyid");
                int enjoytype  = obj.getInt("enjoytype");
                String imgurl  = obj.getString("imgurl");
                String enjoyname =  obj.getString("enjoyname");
                String remarks    =   obj.getString("remarks");
                String fullIntro  = obj.getString("enjoyinfo");
                int interestNumber =   obj.getInt("likenum");
                int enjoyed = obj.getInt("enjoyed");
                int isscore = obj.getInt("isscore");
                int anime = obj.getInt("anime");
                Interest interest;
                interest =  new Interest(id, enjoyname, remarks, enjoytype, interestNumber);
                interest.setAllenjoyid(allenjoyid);
                // Episode notes are read only when anime is 0. For any other value "tepisodeslt"
                // is not read and may be absent, and the interest keeps whatever NewRate list it
                // had by default.
                if (anime == 0) {
                    ArrayList<NewRate> newRates = new ArrayList<>();
                    JSONArray jsonArray = obj.getJSONArray("tepisodeslt");
                        // tepisodeslt is an array of objects. Every key/value pair of every object
                        // becomes one NewRate, with the key as its number and the value as text.
                        // For example, an array with one object of two keys and another object of
                        // one key gives three NewRates.
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(k);
                            for (Iterator iterator = jsonObject1.keys(); iterator.hasNext(); ) {
                                String key = (String) iterator.next();
                                String value = jsonObject1.get(key).toString();
                                NewRate newrate = new NewRate();
                                newrate.setNewRatenum(key);
                                newrate.setNote(value);
                                newRates.add(newrate);
                            }
                        }
                    interest.setNewRates(newRates);
                }
                JSONObject scoreMap = obj.getJSONObject("scoremap");
                // scoremap must hold all ten keys "1" to "10": key "1" fills index 0 and key "10"
                // fills index 9. A missing key drops this interest and every interest after it.
                for (int j = 0; j < 10; j++) {
                    String score = (j + 1) + "";
                    interest.addScore(j, scoreMap.getInt(score));
                }
                // Interests from this parser show a button, while getInterestTopic and
                // getAllInterest set hasButton to false.
                interest.setHasButton(true);
                interest.setIsInterest(enjoyed);
                interest.setImageURL(imgurl);
                interest.setIntroFull(fullIntro);
                interest.setNumber(interestNumber);
                interest.setAnime(anime);
                // An isscore of 1 marks the interest selected; any other value leaves the
                // selection untouched.
                if (isscore == 1) {
                    interest.setIsSelected();
                }
                list.add(interest);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     *
     * @param json
     * @return topic
     */
    public static Topic getCircleTopic(String json){
        // Builds a circle topic from total, likenum and the list of posts under "rows". total and
        // likenum are set first, so they survive a failure in any post.
        Topic topic = new Topic();
        try {
            CircleMessage circleMessage;
            JSONObject jsonObject = new JSONObject(json);
            topic.setTotal(jsonObject.getInt("total"));
            topic.setLikenum(jsonObject.getString("likenum"));
            JSONArray rows = jsonObject.getJSONArray("rows");
            ArrayList<CircleMessage> circleMessageArrayList = new ArrayList<>();
            for (int i = 0;i < rows.length();i++){
                JSONObject row = rows.getJSONObject(i);
                circleMessage = new CircleMessage();
                circleMessage.setConid(row.getInt("id"));
                circleMessage.setId(row.getInt("uid"));
                circleMessage.setText(row.getString("cotext"));
                circleMessage.setTime(row.getString("createtime"));
                circleMessage.setUsername(row.getString("nicheng"));
                circleMessage.setAvatar(row.getString("userimg"));
                // imgnum only decides whether images are looked up. When it is non-zero, the
                // number of images read is the key count of imgs, not imgnum. The keys run img1,
                // img2 and so on, starting at one rather than at zero as in getContent. For
                // example, an imgs object with three keys reads img1 to img3.
                if (row.getInt("imgnum") != 0) {
                    JSONObject imgs = row.getJSONObject("imgs");
                    for (int j = 0;j < imgs.length();j++){
                        String s = (j+1) + "";
                        s = "img" + s;
                        circleMessage.addImage(imgs.getString(s));
                    }
                }
                circleMessageArrayList.add(circleMessage);
            }
            // The list is attached only after all rows parse. One bad row therefore leaves the
            // topic with no posts at all, not with the ones before it.
            topic.setCircleMessages(circleMessageArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topic;
    }

    /**
     *
     * @param json
     * @return topic
     */
    public static Topic getInterestTopic(String json) {
        // Parses the interests of a topic into Topic.getInterests(). total, likenum and the shared
        // static total are set before the rows are read.
        Topic topic = new Topic();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("rows");
            topic.setTotal(jsonObject.getInt("total"));
            topic.setLikenum(jsonObject.getString("likenum"));
            total = jsonObject.getInt("total");
            // When total is 0 the rows are not walked, and the topic's interest list stays as
            // Topic created it.
            if (total != 0){
                for (int i = 0;i < array.length();i++){
                    JSONObject obj = array.getJSONObject(i);
                    int id = obj.getInt("id");
                    int enjoytype = obj.getInt("enjoytype");
                    String typeinfo = obj.getString("typeinfo");
                    String imgurl = obj.getString("imgurl");
                    String enjoyname = obj.getString("enjoyname");
                    String remarks = obj.getString("remarks");
                    int interestNumber = obj.getInt("likenum");
                    int isscore = obj.getInt("isscore");
                    int contentTotal = obj.getInt("contenttotal");
                    int contentCurrent = obj.getInt("contentnum");
                    Interest interest = new Interest();
                    // Types other than 0 and 4 are treated as rated works. The constructor gets a
                    // count of 0, and the real like count and the ten scores are set afterwards.
                    // Types 0 and 4 never read "scoremap", so their JSON does not need one.
                    if ((enjoytype != 0) && (enjoytype != 4)) {
                        interest = new Interest(id, enjoyname, remarks, enjoytype, 0);
                        interest.setNumber( interestNumber );
                        interest.setImageURL( imgurl );
                        JSONObject scoreMap = obj.getJSONObject( "scoremap" );
                        for (int j = 0; j < 10; j++) {
                            String score = (j + 1) + "";
                            interest.addScore( j, scoreMap.getInt( score ) );
                        }
                    } else {
                        // For types 0 and 4 the stored type comes from typeinfo instead of
                        // enjoytype. Exactly the text "大触" gives 4, and anything else gives 0, so
                        // an enjoytype of 4 with a different typeinfo is stored as 0. In this
                        // branch the like count goes straight into the constructor.
                        int tagId = 0;
                        if (typeinfo.equals("大触")){
                            tagId = 4;
                        }
                        interest = new Interest(id, enjoyname, remarks, tagId, interestNumber);
                        interest.setImageURL( imgurl );
                    }
                    interest.setAnime( obj.getInt( "anime" ) );
                    interest.setIntroFull( obj.getString( "enjoyinfo" ) );
                    interest.setIsscore( isscore );
                    interest.setHasButton( false );
                    interest.setIsInterest( obj.getInt( "enjoyed" ) );
                    interest.setContentNumber(contentTotal, contentCurrent);
                    // Each interest is added as soon as it is complete. A failing row therefore
                    // keeps the interests before it in the topic.
                    topic.getInterests().add( interest );
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return topic;
    }

    /**
     *
     * @param jsonString
     * @return chu list
     */
    public static ArrayList<Chu> getChu(String jsonString){
        // Builds Chu entries from "rows" and stores the page count in the shared total. Each entry
        // gets a generated description from its like and content counts.
        final ArrayList<Chu> dachuArray  =  new ArrayList<>();
        try{
            JSONObject  jsonObject  =  new JSONObject(jsonString);
            JSONArray  array  =  jsonObject.getJSONArray("rows");
            total  =  jsonObject.getInt("total");
            for (int i = 0; i < array.length();  i++){
                JSONObject  obj  =  array.getJSONObject(i);
                int  id =  obj.getInt("id");
                String name  =  obj.getString("name");
                String  info = obj.getString("info");
                String  url =  obj.getString("imgurl");
                int   isInterest  = obj.getInt("enjoyed");
                Chu  dachu = new Chu(id, info, url, isInterest);
                dachu.setName(name);
                int linkenum = obj.getInt("likenum");
                // This local total shadows the static field for the rest of the loop body. Only
                // the earlier assignment updates the shared count, while this one is the per-entry
                // content total used in the description.
                int total = obj.getInt("contenttotal");
                int current = obj.getInt("contentnum");
                dachu.setLinkenum(linkenum);
                // For likenum 5, contenttotal 12 and contentnum 3, the text reads
                // "5名用户对其感兴趣，共发表本领域相关内容12篇， 一个月内发表内容3篇".
                dachu.setDescription(linkenum + "名用户对其感兴趣，共发表本领域相关内容"
                        +total+"篇， 一个月内发表内容" + current + "篇");
                dachuArray.add(dachu);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  dachuArray;
    }

    /**
     *
     * @param jsonString
     * @return my TopList
     */
    public static ArrayList<MyTopList> getMyTopList(String jsonString){
        // Each element of "rows" is itself an array. Index 0 holds the chart header with title and
        // chartid, and indexes 1 onward hold ranked items. A row of length 4 gives a chart with
        // three items, and a row of length 1 gives an empty chart.
        final ArrayList<MyTopList> myTopLists = new ArrayList<>();
        try{
            JSONObject  jsonObject  = new JSONObject(jsonString);
            // Logs the whole parsed response at info level on every call.
            Log.i("getMyTopList", "getMyTopList: "+jsonObject);
            JSONArray  rows  = jsonObject.getJSONArray("rows");
            MyTopList myTopList;
            for (int i = 0; i < rows.length(); i++){
                JSONArray row = rows.getJSONArray(i);
                myTopList = new MyTopList();
                ArrayList<TopList> topLists = new ArrayList<>();
                for (int j = 1; j < row.length(); j++) {
                    JSONObject  obj  = row.getJSONObject(j);
                    TopList toplist;
                    int anime  = obj.getInt("anime");
                    int enjoyid  =  obj.getInt("enjoyid");
                    int enjoytype =  obj.getInt("enjoytype");
                    String imgurl  =  obj.getString("imgurl");
                    int likeNum  =  obj.getInt("likenum");
                    String name  =   obj.getString("name");
                    String reason  =  obj.getString("reason");
                    String remarks   =  obj.getString("remarks");
                    JSONObject  scoreMap  =  obj.getJSONObject("score");
                    toplist  =   new TopList();
                    // Item scores here come from the key "score", not "scoremap". The ten keys are
                    // required.
                    for (int k = 0; k < 10;  k++){
                        String score  =  (k+1) + "";
                        toplist.addScore(k, scoreMap.getInt(score));
                    }
                    toplist.setAnime(anime);
                    toplist.setEnjoyid(enjoyid);
                    toplist.setEnjoytype(enjoytype);
                    toplist.setImgurl(imgurl);
                    // The item's like count is stored through setPlaynum.
                    toplist.setPlaynum(likeNum);
                    toplist.setEnjoyname(name);
                    toplist.setReason(reason);
                    toplist.setRemarks(remarks);
                    topLists.add(toplist);
                }
                // The header is read only after the items. An empty row has no index 0, so this
                // line throws and ends the parse; a chart is added only when both its items and
                // its header parse.
                String title = row.getJSONObject(0).getString("title");
                int chartsid = row.getJSONObject(0).getInt("chartid");
                myTopList.setTitle(title);
                myTopList.setChartsid(chartsid);
                myTopList.setTopLists(topLists);
                myTopLists.add(myTopList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return myTopLists;
    }

    /**
     *
     * @param jsonString
     * @return other People's TopList
     */
    public static ArrayList<MyTopList> getMoreTopList(String jsonString){
        // Same layout as getMyTopList, except the header at index 0 must also carry nicheng, which
        // is stored on the chart. A header without nicheng drops that chart and every later one.
        final ArrayList<MyTopList> myTopLists = new ArrayList<>();
        try{
            JSONObject jsonObject  = new JSONObject(jsonString);
            JSONArray rows  = jsonObject.getJSONArray("rows");
            MyTopList myTopList;
            for (int i = 0; i < rows.length(); i++){
                JSONArray row = rows.getJSONArray(i);
                myTopList = new MyTopList();
                ArrayList<TopList> topLists = new ArrayList<>();
                for (int j = 1; j < row.length(); j++) {
                    JSONObject  obj  = row.getJSONObject(j);
                    TopList toplist;
                    int anime  = obj.getInt("anime");
                    int enjoyid  =  obj.getInt("enjoyid");
                    int enjoytype =  obj.getInt("enjoytype");
                    String imgurl  =  obj.getString("imgurl");
                    int likeNum  =  obj.getInt("likenum");
                    String name  =   obj.getString("name");
                    String reason  =  obj.getString("reason");
                    String remarks   =  obj.getString("remarks");
                    JSONObject  scoreMap  =  obj.getJSONObject("score");
                    toplist  =   new TopList();
                    for (int k = 0; k < 10;  k++){
                        String score  =  (k+1) + "";
                        toplist.addScore(k, scoreMap.getInt(score));
                    }
                    toplist.setAnime(anime);
                    toplist.setEnjoyid(enjoyid);
                    toplist.setEnjoytype(enjoytype);
                    toplist.setImgurl(imgurl);
                    toplist.setPlaynum(likeNum);
                    toplist.setEnjoyname(name);
                    toplist.setReason(reason);
                    toplist.setRemarks(remarks);
                    topLists.add(toplist);
                }
                String title = row.getJSONObject(0).getString("title");
                int chartsid = row.getJSONObject(0).getInt("chartid");
                String nicheng = row.getJSONObject(0).getString("nicheng");
                myTopList.setTitle(title);
                myTopList.setChartsid(chartsid);
                myTopList.setTopLists(topLists);
                myTopList.setNicheng(nicheng);
                myTopLists.add(myTopList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return myTopLists;
    }

    /**
     *
     * @param jsonString
     * @return TopList Detail
     */
    public static MyTopList getTopListDetail(String jsonString){
        // Here "obj" is a flat array of items with no header entry.
        MyTopList myTopList = new MyTopList();
        ArrayList<TopList> topLists = new ArrayList<>();
        try {
            JSONObject jsonObject =  new JSONObject(jsonString);
            JSONArray objs =  jsonObject.getJSONArray("obj");
            for (int j = 0; j < objs.length(); j++) {
                JSONObject  obj  = objs.getJSONObject(j);
                TopList toplist;
                int anime  = obj.getInt("anime");
                int enjoyid  =  obj.getInt("enjoyid");
                int enjoytype =  obj.getInt("enjoytype");
                String imgurl  =  obj.getString("imgurl");
                int likeNum  =  obj.getInt("likenum");
                String name  =   obj.getString("name");
                String reason  =  obj.getString("reason");
                String remarks   =  obj.getString("remarks");
                JSONObject  scoreMap  =  obj.getJSONObject("score");
                toplist  =   new TopList();
                for (int k = 0; k < 10;  k++){
                    String score  =  (k+1) + "";
                    toplist.addScore(k, scoreMap.getInt(score));
                }
                // Positions are one-based, so the first item gets 1.
                toplist.setPosition(j+1);
                toplist.setAnime(anime);
                toplist.setEnjoyid(enjoyid);
                toplist.setEnjoytype(enjoytype);
                toplist.setImgurl(imgurl);
                toplist.setPlaynum(likeNum);
                toplist.setEnjoyname(name);
                toplist.setReason(reason);
                toplist.setRemarks(remarks);
                topLists.add(toplist);
                // collected and collectnum are read from the first item only. If obj is empty they
                // keep MyTopList's defaults.
                if (j == 0){
                    myTopList.setCollected(obj.getInt("collected"));
                    myTopList.setCollectnum(obj.getInt("collectnum"));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // This runs outside the try, so the items parsed before any failure are still attached to
        // the returned chart.
        myTopList.setTopLists(topLists);
        return myTopList;
    }

    /**
     *
     * @param jsonString
     * @return getInterestMain
     */
    public static ArrayList<ArrayList> getInterestMain(String jsonString){
        // Returns four lists in a fixed order: recently aired at index 0, the user's recent
        // follows at 1, hot recommendations at 2 and the featured chart's items at 3. A failure
        // part way returns only the lists finished before it. Callers that index by position must
        // check the size first.
        final ArrayList<ArrayList> listInterestMain = new ArrayList<>();
        try{
            JSONObject  jsonObject  =  new JSONObject(jsonString);
            JSONObject  obj  =  jsonObject.getJSONObject("obj");
            int myEnjoyTotal  =  obj.getInt("myenjoytotal");
            int hotScoreTotal =  obj.getInt("hotscoretotal");
            int animeTotal  =   obj.getInt("animetotal");
            JSONArray animelist  =  obj.getJSONArray("animelist"); //最近播出
            ArrayList<InterestMain> newrates = new ArrayList<>();
            // Entries of animelist carry no scores, unlike the three lists after it.
            for(int i = 0; i < animelist.length(); i++){
                JSONObject objA = animelist.getJSONObject(i);
                InterestMain interest = new InterestMain();
                interest.setAnime(objA.getInt("anime"));
                interest.setLikenum(objA.getInt("likenum"));
                interest.setEnjoyid(objA.getInt("enjoyid"));
                interest.setEnjoytype(objA.getInt("enjoytype"));
                interest.setImgurl(objA.getString("imgurl"));
                interest.setEnjoyname(objA.getString("enjoyname"));
                newrates.add(interest);
            }
            listInterestMain.add(newrates);
            JSONArray myenjoylist  = obj.getJSONArray("myenjoylist"); //最近追番
            ArrayList<InterestMain> interests = new ArrayList<>();
            for (int i = 0; i < myenjoylist.length(); i++){
                JSONObject  objM  =  myenjoylist.getJSONObject(i);
                JSONObject  scoreMap =   objM.getJSONObject("score");
                InterestMain interest = new InterestMain();
                for (int j = 0;  j < 10; j++){
                    String score  =  (j+1)+"";
                    interest.addScore(j, scoreMap.getInt(score));
                }
                interest.setAnime(objM.getInt("anime"));
                interest.setLikenum(objM.getInt("likenum"));
                interest.setEnjoyid(objM.getInt("enjoyid"));
                interest.setEnjoytype(objM.getInt("enjoytype"));
                interest.setImgurl(objM.getString("imgurl"));
                interest.setEnjoyname(objM.getString("enjoyname"));
                interests.add(interest);
            }
            listInterestMain.add(interests);
            JSONArray hotScorelist  =  obj.getJSONArray("hotscorelist"); //热门推荐
            ArrayList<InterestMain> hotScores  = new ArrayList<>();
            for (int i = 0; i < hotScorelist.length(); i++){
                JSONObject  objH  =  hotScorelist.getJSONObject(i);
                JSONObject  scoreMap =  objH.getJSONObject("score");
                InterestMain  interestMain  = new InterestMain();
                for (int j = 0; j < 10;  j++){
                    String score  =  (j+1)+"";
                    interestMain.addScore(j, scoreMap.getInt(score));
                }
                interestMain.setAnime(objH.getInt("anime"));
                interestMain.setLikenum(objH.getInt("likenum"));
                interestMain.setEnjoyid(objH.getInt("enjoyid"));
                interestMain.setEnjoytype(objH.getInt("enjoytype"));
                interestMain.setImgurl(objH.getString("imgurl"));
                interestMain.setEnjoyname(objH.getString("enjoyname"));
                hotScores.add(interestMain);
            }
            listInterestMain.add(hotScores);
            JSONArray tcharts  =  obj.getJSONArray("tcharts");  //榜单
            // tcharts uses the chart layout seen elsewhere: index 0 is the header and the rest are
            // items. An empty tcharts makes this call throw, so the fourth list is missing from
            // the result.
            JSONObject tob =   tcharts.getJSONObject(0);
            int chartsid  =  tob.getInt("chartid");
            String title  =  tob.getString("title");
            ArrayList<TopList> toplists  =  new ArrayList<>();
            // The loop starts at 1 to skip the header. A tcharts of length 1 therefore adds an
            // empty fourth list.
            for (int i = 1; i < tcharts.length(); i++){
                JSONObject   objT  =    tcharts.getJSONObject(i);
                JSONObject   scoreMap  =  objT.getJSONObject("score");
                TopList  toplist  =  new TopList();
                for (int j = 0; j < 10;  j++){
                    String score  =  (j+1)+"";
                    toplist.addScore(j, scoreMap.getInt(score));
                }
                toplist.setAnime(objT.getInt("anime"));
                toplist.setEnjoyid(objT.getInt("enjoyid"));
                toplist.setEnjoytype(objT.getInt("enjoytype"));
                toplist.setImgurl(objT.getString("imgurl"));
                toplist.setPlaynum(objT.getInt("likenum"));
                toplist.setEnjoyname(objT.getString("name"));
                toplist.setReason(objT.getString("reason"));
                toplist.setRemarks(objT.getString("remarks"));
                toplists.add(toplist);
            }
            listInterestMain.add(toplists);
        }  catch (JSONException e){
            e.printStackTrace();
        }
        return  listInterestMain;
    }

    /**
     *
     * @param json
     * @return allRate
     */
    public static ArrayList<Interest> getAllRate(String json){
        final ArrayList<Interest>  list = new ArrayList<>();
        try{
            JSONObject  jsonObject   =  new JSONObject(json);
            // Logs the whole parsed response at info level on every call.
            Log.i("jsonObject", "jsonObject"+jsonObject);
            JSONArray array  =  jsonObject.getJSONArray("rows");
            total = jsonObject.getInt( "total" );
            // The count is copied into the shared total. When it is 0, rows is fetched but not
            // walked, so the result is an empty list.
            if(total != 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Interest interest = new Interest();
                    interest.setId(obj.getInt("id"));
                    ArrayList<NewRate> newRates = new ArrayList<>();
                    // Every item must have a tepisodeslt array. Each key/value pair inside its
                    // objects becomes one NewRate, as in interestBaseOnTag.
                    JSONArray jsonArray = obj.getJSONArray("tepisodeslt");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(j);
                        for (Iterator iterator = jsonObject1.keys(); iterator.hasNext(); ) {
                            String key = (String) iterator.next();
                            String value = jsonObject1.get(key).toString();
                            NewRate newrate = new NewRate();
                            newrate.setNewRatenum(key);
                            newrate.setNote(value);
                            newRates.add(newrate);
                        }
                    }
                    // The episode list is attached before the remaining keys are read. An item
                    // failing after this point is still not added to the list.
                    interest.setNewRates(newRates);
                    interest.setNumber(obj.getInt("likenum"));
                    interest.setInterestType(obj.getInt("enjoytype"));
                    interest.setName(obj.getString("enjoyname"));
                    interest.setIntro(obj.getString("remarks"));
                    interest.setImageURL(obj.getString("imgurl"));
                    interest.setDate(obj.getString("addtime"));
                    interest.setAnime(obj.getInt("anime"));
                    interest.setNewanime(obj.getInt("newanime"));
                    interest.setMyanimetype(obj.getInt("animetype"));
                    list.add(interest);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     *
     * @param jsonString
     * @return AllInterestList
     */
    public static ArrayList<Interest> getAllInterest(String jsonString){
        final ArrayList<Interest> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Logs the whole parsed response at info level on every call.
            Log.i("getAllInterest", "jsonObject"+jsonObject);
            JSONArray array = jsonObject.getJSONArray("rows");
            total = jsonObject.getInt( "total" );
            // Uses the same type branching as getInterestTopic but builds a plain list. It neither
            // reads nor sets isscore.
            if(total != 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject( i );
                    int id = obj.getInt( "id" );
                    int enjoytype = obj.getInt( "enjoytype" );
                    String typeinfo = obj.getString( "typeinfo" ) ;
                    String imgurl = obj.getString( "imgurl" );
                    String enjoyname = obj.getString( "enjoyname" );
                    String remarks = obj.getString( "remarks" );
                    int interestNumber = obj.getInt( "likenum" );
                    int contentTotal = obj.getInt( "contenttotal" );
                    int contentCurrent = obj.getInt( "contentnum" );
                    Interest interest = new Interest();
                    // Rated types read scores from "scoremap". Types 0 and 4 take their stored
                    // type from typeinfo, with exactly "大触" giving 4 and anything else giving 0.
                    if ((enjoytype != 0) && (enjoytype != 4)) {
                        interest = new Interest( id, enjoyname, remarks, enjoytype, 0 );
                        interest.setNumber( interestNumber );
                        interest.setImageURL( imgurl );
                        JSONObject scoreMap = obj.getJSONObject( "scoremap" );
                        for (int j = 0; j < 10; j++) {
                            String score = (j + 1) + "";
                            interest.addScore( j, scoreMap.getInt( score ) );
                        }
                    } else {
                        int tagId = 0;
                        if (typeinfo.equals("大触")){
                            tagId = 4;
                        }
                        interest = new Interest( id, enjoyname, remarks, tagId, interestNumber );
                        interest.setImageURL( imgurl );
                    }

                    interest.setAnime( obj.getInt( "anime" ) );
                    interest.setIntroFull( obj.getString( "enjoyinfo" ) );
                    interest.setHasButton( false );
                    interest.setIsInterest( obj.getInt( "enjoyed" ) );
                    // setContentNumber receives the total and the current content counts in that
                    // order.
                    interest.setContentNumber(contentTotal, contentCurrent);
                    list.add( interest );
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 兴趣匹配人的信息
     * @param json
     * @return ListCircleInsterest
     */
    public static ListCircleInsterest getSameInterest(String json){
        // Begins with two empty strings, so a failed parse still returns an object.
        final ListCircleInsterest listCircleInsterest = new ListCircleInsterest("",
                "");
        try {
            JSONObject object = new JSONObject(json);
            JSONObject obj = object.getJSONObject("obj");
            int usernum = obj.getInt("usernum");
            listCircleInsterest.setUsernum(usernum);
            ArrayList<ArrayList<String>> user = new ArrayList<>();
            // obj is expected to hold usernum plus pairs userimg1/nicheng1, userimg2/nicheng2, and
            // so on, so the user count comes from the key count. With 7 keys (usernum and three
            // pairs), (7 - 1) / 2 = 3 users are read. Every key in obj counts, and integer
            // division rounds down.
            for (int i = 1; i <= (obj.length() - 1) / 2; i++) {
                String userimg = obj.getString("userimg"+i);
                String nicheng =  obj.getString( "nicheng"+i );
                ArrayList<String> user_temp = new ArrayList<>();
                // Each user is a two-element list: the image path prefixed with
                // AppUntil.IMG_BASE_URL, then the nickname.
                user_temp.add(AppUntil.IMG_BASE_URL + userimg);
                user_temp.add(nicheng);
                user.add(user_temp);
            }
            // Set only after every pair parses. A missing pair leaves the user list unset, while
            // usernum is already stored.
            listCircleInsterest.setUser(user);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  listCircleInsterest;
    }

    public static Interest getInterest(String jsonString){
        // This placeholder is returned if obj or its "interest" part fails. Once the real interest
        // has been built, later failures still return it, only without content shorts.
        Interest interest = new Interest(0, "", 0);
        final ArrayList<ContentShort>  shortList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject jsonObj = jsonObject.getJSONObject("obj");
            JSONObject obj = jsonObj.getJSONObject("interest");
            int id = obj.getInt("id");
            int enjoytype = obj.getInt("enjoytype");
            String imgurl = obj.getString("imgurl");
            String enjoyname = obj.getString("enjoyname");
            String remarks = obj.getString("remarks");
            int interestNumber = obj.getInt("likenum");
            int contentTotal = obj.getInt("contenttotal");
            int contentCurrent = obj.getInt("contentnum");
            String enjoyinfo = obj.getString("enjoyinfo");
            interest = new Interest(id, enjoyname, remarks, enjoytype, interestNumber);
            interest.setImageURL(imgurl);
            interest.setIntroFull(enjoyinfo);
            interest.setIsInterest(obj.getInt("enjoyed"));
            interest.setContentNumber(contentTotal, contentCurrent);
            JSONObject contents = jsonObj.getJSONObject("contents");
            // Here the shared total counts the interest's contents, not interests.
            total = contents.getInt("total");
            JSONArray array = contents.getJSONArray("rows");
            for (int i = 0; i < array.length(); i++){
                JSONObject contentObj = array.getJSONObject(i);
                int content_id = contentObj.getInt("id");
                String title = contentObj.getString("title");
                ContentShort content = new ContentShort(content_id, title);
                shortList.add(content);
            }
            // The content shorts are attached only after every row parses.
            interest.setContentShorts(shortList);
        }catch (Exception e){
            e.printStackTrace();
        }
        return interest;
    }

    /**
     *
     * @param jsonString
     * @return MyComments
     */
    public static ArrayList<MyComment> getMyComment(String jsonString){
        ArrayList<MyComment> comments = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray  array  =  jsonObject.getJSONArray("rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // The entry's uid, not a comment id, is passed as the first constructor argument.
                // conid links the comment to its content and contittle supplies that content's
                // title.
                int id = obj.getInt("uid");
                int conid = obj.getInt("conid");
                String comment = obj.getString("discuss");
                String title = obj.getString("contittle");
                comments.add(new MyComment(id, conid, comment, title));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return comments;
    }

    /**
     *
     * @param jsonString
     * @return tagLists
     */
    public static TagLists getTags(String jsonString){
        // All three arrays are fetched before any loop, so if lt1, lt2 or lt3 is missing no tags
        // are added at all. After that, lt1 fills the chu tags, lt2 the product tags and lt3 the
        // character tags. A bad entry keeps the tags added before it.
        TagLists tagLists = new TagLists();
        try {
            JSONObject jsonObject =  new JSONObject(jsonString);
            JSONObject jsonObj =  jsonObject.getJSONObject("obj");
            JSONArray      chuArray    =  jsonObj.getJSONArray("lt1");
            JSONArray    productArray   = jsonObj.getJSONArray("lt2");
            JSONArray   characterArray  =  jsonObj.getJSONArray("lt3");
            for (int i = 0; i < chuArray.length(); i++){
                JSONObject  obj  =   chuArray.getJSONObject(i);
                int id =  obj.getInt("id");
                String  name =   obj.getString("name");
                tagLists.addChuTags(new InterestTag(id, name));
            }
            for (int i = 0; i < productArray.length(); i++){
                JSONObject  contentObj  =  productArray.getJSONObject(i);
                int id =  contentObj.getInt("id");
                String  name =   contentObj.getString("name");
                tagLists.addProductTags(new InterestTag(id, name));
            }
            for (int i = 0; i < characterArray.length(); i++){
                JSONObject  contentObj  = characterArray.getJSONObject(i);
                int id =  contentObj.getInt("id");
                String  name =   contentObj.getString("name");
                tagLists.addCharacterTags(new InterestTag(id, name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  tagLists;
    }

    public static Interest getNewRate(String json)  {
        // Reads four text fields in order. A missing key leaves that field and every later one
        // unset, and the earlier ones stay set.
        final Interest product = new Interest();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObj = jsonObject.getJSONObject("obj");
            product.setEpisode(jsonObj.getString("episode"));
            product.setTag(jsonObj.getString("tag"));
            product.setUsernum(jsonObj.getString("usernum"));
            product.setPlaynum(jsonObj.getString("playnum"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return product;
    }

    /**
     * Builds the full detail view of one interest from "obj": the interest itself, its contents,
     * scores, airing notes, two creator lists, charts, resources and related circle posts. The
     * sections are read in a fixed order under one catch, so a missing key abandons every section
     * after it.
     */
    public static Interest getProduct(String json)  {
        Interest product = new Interest();
        final ArrayList<ContentShort>  shortList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObj = jsonObject.getJSONObject("obj");
            JSONObject obj = jsonObj.getJSONObject("interest");
            int id = obj.getInt("id");
            int allenjoyid = obj.getInt( "allenjoyid" );
            String imgurl = obj.getString("imgurl");
            String enjoyinfo = obj.getString("remarks");
            int interestType = obj.getInt("enjoytype");
            // This constructor takes the image URL, the remarks text and the type. The display
            // name and the long intro are set separately below, from enjoyname and enjoyinfo.
            product = new Interest(id, imgurl, enjoyinfo, interestType);
            product.setAllenjoyid( allenjoyid );
            product.setIsInterest(obj.getInt("enjoyed"));
            product.setName(obj.getString("enjoyname"));
            // comments and anime are read from obj itself, not from its "interest" part.
            product.setHasRated(jsonObj.getInt("comments"));
            product.setAnime(jsonObj.getInt("anime"));
            product.setIntro(obj.getString("enjoyinfo"));
            // playnum is required only when anime is 0.
            if (jsonObj.getInt("anime") == 0) {
                product.setPlaynum(jsonObj.getString( "playnum" ));
            }
            JSONObject contents = jsonObj.getJSONObject("contents");
            // Here the shared total counts the interest's contents.
            total = contents.getInt("total");
            JSONArray array = contents.getJSONArray("rows");
            for (int i = 0; i < array.length(); i++){
                JSONObject contentObj = array.getJSONObject(i);
                int content_id = contentObj.getInt("id");
                String title = contentObj.getString("title");
                ContentShort content = new ContentShort(content_id, title);
                shortList.add(content);
            }
            /**
             * 取出评分
             */
            JSONObject scoreMap  =  jsonObj.getJSONObject("scoremap");
            // Scores are written into the product straight away, while the lists built in this
            // method are attached only at the end. After a later failure the product has its
            // scores but no content, creator or chart lists.
            for (int i = 0; i < 10; i++) {
                String score = (i+1) + "";
                product.addScore(i, scoreMap.getInt(score));
            }
            /**
             * 取出播出情况
             */
            ArrayList<NewRate> newRates = new ArrayList<>();
            // The pairs come from "tepisodesmap", not "tepisodeslt" as in the list parsers. Each
            // note also records this interest's id and type.
            JSONArray jsonArray = jsonObj.getJSONArray("tepisodesmap");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                for (Iterator iterator = jsonObject1.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    String value = jsonObject1.get(key).toString();
                    NewRate newRate = new NewRate();
                    newRate.setNewRatenum(key);
                    newRate.setNote(value);
                    newRate.setEnjoyid(id);
                    newRate.setEnjoytype(interestType);
                    newRates.add(newRate);
                }
            }
            /**
             * 取出触
             */
            ArrayList<Chu> chuList = new ArrayList<>();
            // author1 entries give plain creators with id, name, image, enjoyed flag and
            // description.
            JSONObject     chuObjs    = jsonObj.getJSONObject("author1");
            JSONArray      chuArray    =  chuObjs.getJSONArray("rows");
            for (int i = 0; i < chuArray.length(); i++){
                JSONObject  chuObj  =  chuArray.getJSONObject(i);
                int chu_id =  chuObj.getInt("id");
                String  title =   chuObj.getString("name");
                String url =  chuObj.getString("imgurl");
                int eid = chuObj.getInt("enjoyed");
                Chu chu = new Chu(chu_id, title, url, eid);
                chu.setDescription(chuObj.getString("info"));
                chuList.add(chu);
            }
            /**
             * 取出大触
             */
            ArrayList<Chu> dachuList = new ArrayList<>();
            // author2 entries carry the same fields plus content and like counts.
            JSONObject     dachuObjs    = jsonObj.getJSONObject("author2");
            JSONArray      dachuArray   =  dachuObjs.getJSONArray("rows");
            for (int i = 0; i < dachuArray.length(); i++){
                JSONObject  dachuObj  =  dachuArray.getJSONObject(i);
                int chu_id =  dachuObj.getInt("id");
                String  title =   dachuObj.getString("name");
                String  url =  dachuObj.getString("imgurl");
                int  eid = dachuObj.getInt("enjoyed");
                Chu dachu = new Chu(chu_id, title, url, eid);
                dachu.setDescription( dachuObj.getString("info") );
                dachu.setContentnum( dachuObj.getInt("contentnum") );
                dachu.setLinkenum( dachuObj.getInt("likenum") );
                dachu.setContenttotal( dachuObj.getInt("contenttotal") );
                dachuList.add(dachu);
            }
            /**
             * 取出榜单
             */
            ArrayList<MyTopList> myTopLists = new ArrayList<>();
            JSONObject chartObjs = jsonObj.getJSONObject("charts");
            JSONArray   chartArrays    =  chartObjs.getJSONArray("rows");
            for (int i =0; i< chartArrays.length(); i++) {
                MyTopList  myTopList  = new MyTopList();
                JSONArray  chartArray  =  chartArrays.getJSONArray(i);
                ArrayList<TopList>  topLists  = new ArrayList<>();
                // Each chart array starts with a header at index 0, which supplies title, nicheng
                // and chartid. Later entries become items without scores, unlike the chart parsers
                // above.
                for (int j = 0; j < chartArray.length(); j++){
                    if (j == 0){
                        myTopList.setTitle( chartArray.getJSONObject(j).getString("title") );
                        myTopList.setNicheng( chartArray.getJSONObject(j).getString("nicheng") );
                        myTopList.setChartsid( chartArray.getJSONObject(j).getInt("chartid") );
                    } else {
                        TopList topList = new TopList();
                        JSONObject    chartObj  =  chartArray.getJSONObject(j);
                        topList.setAnime( chartObj.getInt("anime") );
                        topList.setEnjoyid( chartObj.getInt("enjoyid") );
                        topList.setEnjoytype( chartObj.getInt("enjoytype") );
                        topList.setPlaynum( chartObj.getInt("likenum") );
                        topList.setImgurl( chartObj.getString("imgurl") );
                        topList.setEnjoyname( chartObj.getString("name") );
                        topList.setReason( chartObj.getString("reason") );
                        topList.setRemarks( chartObj.getString("remarks") );
                        topLists.add( topList );
                    }
                }
                myTopList.setTopLists(  topLists  );
                myTopLists.add( myTopList );
            }
            /**
             * 资源内容
             */
            ArrayList<Resource> resources = new ArrayList<>();
            JSONObject  resource =  jsonObj.getJSONObject("resmap");
            // resmap holds a count and three arrays. The count is set first, and all three arrays
            // are fetched before any loop, so a missing array skips every resource.
            product.setResourceNum( resource.getInt("num") );
            JSONArray  resourceArray1 = resource.getJSONArray("lt1");
            JSONArray  resourceArray2 = resource.getJSONArray("lt2");
            JSONArray  resourceArray3 = resource.getJSONArray("lt3");
            for (int i = 0; i < resourceArray1.length(); i++){
                Resource res =   new Resource();
                JSONObject resourcObject  = resourceArray1.getJSONObject(i);
                res.setCollnum( resourcObject.getInt("collnum"));
                res.setLikenum( resourcObject.getInt("likenum"));
                res.setResourceid( resourcObject.getInt("resourceid"));
                res.setRestype( resourcObject.getInt("restype"));
                res.setCoverimg( resourcObject.getString("coverimg"));
                res.setNicheng( resourcObject.getString("nicheng"));
                res.setResurl( resourcObject.getString("resurl"));
                res.setTime( resourcObject.getString("time"));
                res.setTitle( resourcObject.getString("title"));
                res.setUserimg( resourcObject.getString("userimg"));
                JSONObject imgarray = resourcObject.getJSONObject("imgs");
                ArrayList<String>  imgs = new ArrayList<>();
                // Up to nine images are read from img1 to img9, and the first empty value ends the
                // list. An object with img1 and img2 filled and img3 empty gives two images. The
                // length check skips reading only when imgs has no keys at all; a key that is
                // absent before an empty one throws and stops the whole product parse.
                for (int j = 0;j < 9; j++){
                    if (imgarray.length()!= 0) {
                        String url = imgarray.getString("img" + (j + 1));
                        if (TextUtils.isEmpty(url)){
                            break;
                        } else {
                            imgs.add(url);
                        }
                    }
                }
                res.setImgs(imgs);
                // Each resource from lt1 goes through setImageResource, lt2 through
                // setWordResource and lt3 through setVideoResource. Only lt1 entries have their
                // images read.
                product.setImageResource( res );
            }
            for (int i = 0;i < resourceArray2.length(); i++){
                Resource res =    new Resource();
                JSONObject resourcObject  = resourceArray2.getJSONObject(i);
                res.setCollnum( resourcObject.getInt("collnum"));
                res.setLikenum( resourcObject.getInt("likenum"));
                res.setResourceid( resourcObject.getInt("resourceid"));
                res.setRestype( resourcObject.getInt("restype"));
                res.setCoverimg( resourcObject.getString("coverimg"));
                res.setNicheng( resourcObject.getString("nicheng"));
                res.setResurl( resourcObject.getString("resurl"));
                res.setTime( resourcObject.getString("time"));
                res.setTitle( resourcObject.getString("title"));
                res.setUserimg( resourcObject.getString("userimg"));
                product.setWordResource( res );
            }
            for (int i = 0; i < resourceArray3.length(); i++){
                Resource res =   new Resource();
                JSONObject resourcObject  = resourceArray3.getJSONObject(i);
                res.setCollnum( resourcObject.getInt("collnum"));
                res.setLikenum( resourcObject.getInt("likenum"));
                res.setResourceid( resourcObject.getInt("resourceid"));
                res.setRestype( resourcObject.getInt("restype"));
                res.setCoverimg( resourcObject.getString("coverimg"));
                res.setNicheng( resourcObject.getString("nicheng"));
                res.setResurl( resourcObject.getString("resurl"));
                res.setTime( resourcObject.getString("time"));
                res.setTitle( resourcObject.getString("title"));
                res.setUserimg( resourcObject.getString("userimg"));
                product.setVideoResource( res );
            }
            /**
             * 取出圈子话题
             */
            JSONObject trelatdatas =   jsonObj.getJSONObject("trelatdatas");
            // Only the text of each related post is kept.
            JSONArray  trelatdatasArray  =  trelatdatas.getJSONArray("rows");
            ArrayList<String>  contexts  = new ArrayList<>();
            for (int i = 0; i < trelatdatasArray.length(); i++){
                JSONObject trelatdatasObj  =  trelatdatasArray.getJSONObject(i);
                contexts.add(trelatdatasObj.getString("cotext"));
            }
            /**
             * 放到实体类
             */
            product.setNewRates(newRates);
            product.setContentShorts( shortList );
            product.setChus( chuList );
            product.setDachus( dachuList );
            product.setMyTopLists( myTopLists );
            product.setContexts( contexts );
        }catch (Exception e){
            e.printStackTrace();
        }
        return product;
    }

    /**
     *
     * @param jsonString
     * @return user
     */
    public static User getUser(String jsonString){
        // Returns an empty User on any failure.
        User user = new User();
        try {
            JSONObject  jsonObject  =  new JSONObject(jsonString);
            JSONObject obj = jsonObject.getJSONObject("obj");
            int id = obj.getInt("id");
            int sex = obj.getInt("sex");
            String intro = obj.getString("remark");
            String imgurl = obj.getString("imgurl");
            String name = obj.getString("nicheng");
            int collectnum = obj.getInt("collectnum");
            int discussnum = obj.getInt("discussnum");
            int role = obj.getInt("roleid");
            // The User is built only after all eight keys are read, so a failure returns the empty
            // User rather than a partial one.
            user = new User(id, intro, name, sex);
            user.setNumber(collectnum, discussnum);
            user.setImgURL(imgurl);
            user.setRole(role);
        }catch (Exception e){
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 第三方注册请求
     * @param servelt
     * @param URL
     * @return flat 字段，出错时为 -1
     */
    public static int thirdPartyRegist(String servelt, String URL)
    {
        // Same logic as getIntResult: -1 on any failure, otherwise the response's "flat" value.
        int result = -1;
        try {
            JSONObject jsonObject = jsonReader.executeRequest(servelt,URL);
            result = jsonObject.getInt("flat");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     *
     * @param jsonString
     * @return filter
     */
    public static  Filters getFilters(String jsonString) {
        // Reads three string arrays from obj. All three are fetched before any loop, so a missing
        // one means no filter items are added.
        Filters filters = new Filters();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject jsonobj = jsonObject.getJSONObject("obj");
            JSONArray filter1 = jsonobj.getJSONArray("flt1");
            JSONArray filter2 = jsonobj.getJSONArray("flt2");
            JSONArray filter3 = jsonobj.getJSONArray("flt3");
            for (int i = 0; i < filter1.length(); i++){
                // Each array feeds its own list: flt1 the first, flt2 the second and flt3 the
                // third. Non-string values are turned into text by getString.
                filters.addFilter1Itemt(filter1.getString(i));
            }
            for (int i = 0; i < filter2.length(); i++){
                filters.addFilter2Itemt(filter2.getString(i));
            }
            for (int i = 0; i < filter3.length(); i++){
                filters.addFilter3Itemt(filter3.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filters;
    }

    /**
     *
     * @param jsonString
     * @return ContentList
     */
    public static ArrayList<ContentShort> getContentList(String jsonString){
        // Parses content titles with their filter labels and stores the page count in the shared
        // total.
        ArrayList<ContentShort>  shortList = new ArrayList<>();
        try {
            JSONObject  jsonObject = new JSONObject(jsonString);
            JSONArray contentArray = jsonObject.getJSONArray("rows");
            total = jsonObject.getInt("total");
            for(int i = 0; i < contentArray.length(); i++){
                int id;
                String title;
                JSONObject  obj  =  contentArray.getJSONObject(i);
                id   =   obj.getInt("id");
                title  = obj.getString("title");
                ContentShort c = new ContentShort(id, title);
                // filter1 is required, while filter2 and filter3 are added only when present. Each
                // ContentShort therefore holds one to three filter items, in that order.
                c.addFilterItem( obj.getString("filter1") );
                if (obj.has("filter2")) {
                    c.addFilterItem( obj.getString("filter2") );
                }
                if (obj.has("filter3")){
                    c.addFilterItem( obj.getString("filter3") );
                }
                shortList.add( c );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return shortList;
    }

    /**
     *
     * @param jsonString
     * @return MyCollection
     */

    public static ArrayList<ContentShort> getMyCollection(String jsonString){
        // Reads id and title of each collected content. A bad row keeps the entries before it.
        ArrayList<ContentShort>  contentShorts = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray rows = jsonObject.getJSONArray("rows");
            for (int i = 0; i < rows.length();i++){
                JSONObject obj = rows.getJSONObject(i);
                int  id  =   obj.getInt("id");
                String  title =  obj.getString("title");
                contentShorts.add( new ContentShort( id, title ));
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        return contentShorts;
    }

    /**
     *
     * @param jsonString
     * @param version
     * @return checkUpdate
     */
    public static String checkUpdate(String jsonString, String version){
        // Returns the download address only when the server version differs from the given one. It
        // returns "" when they match or when parsing fails.
        String uri = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject obj =  jsonObject.getJSONObject("obj");
            String versionNumber = obj.getString("appversion");
            // This is a plain string comparison, not a version ordering. "1.0" against "1.0.0"
            // counts as different, as does an older server version.
            if (!versionNumber.equals(version)){
                uri = obj.getString("appurl");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return uri;
    }

    /**
     *
     * @param jsonString
     * @return keywords
     */
    public static ArrayList<String> getKeywords(String jsonString){
        // rows is an array of plain values, and getString turns non-string elements into text.
        ArrayList<String> keywords = new ArrayList<>();
        try {
            JSONObject  jsonObject = new JSONObject(jsonString);
            JSONArray  rows  =  jsonObject.getJSONArray("rows");
            for (int i = 0; i < rows.length();i++){
                keywords.add( rows.getString(i) );
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return keywords;
    }

    public static CircleMessage getLikeList(String json){
        CircleMessage circleMessage =  new CircleMessage();
        try {
            JSONObject zanObj = new JSONObject( json );
            JSONObject obj =  zanObj.getJSONObject("obj");
            // The unames array must exist, or the parse fails before any user entry is read.
            JSONArray unames =   obj.getJSONArray("unames");
            JSONArray userinfos =  new JSONObject( json ).getJSONObject("obj").getJSONArray("userinfo");
            JSONObject userinfo;
            ArrayList<ArrayList<String>> likeface = new ArrayList<>();
            // Each entry of userinfo becomes a three-element list: the image path prefixed with
            // AppUntil.IMG_BASE_URL, the emjoy value, and uid as text.
            for(int i = 0; i<userinfos.length();i++ ){
                userinfo = userinfos.getJSONObject( i );
                String userimg = AppUntil.IMG_BASE_URL + userinfo.getString( "userimg" );
                String emjoy = userinfo.getString( "emjoy" );
                ArrayList<String> likeface_temp = new ArrayList<>();
                likeface_temp.add( userimg );
                likeface_temp.add( emjoy );
                likeface_temp.add(userinfo.getString("uid"));
                likeface.add( likeface_temp );
            }
            // Set only after all entries parse, so one bad entry leaves the message without any
            // like faces.
            circleMessage.setLikeface( likeface );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  circleMessage;
    }

    public static CircleComment getCircleComment(String json){
        // Parses one comment from "obj" in the same shape that getCircle uses for each entry of
        // "comlt".
        CircleComment comment = new CircleComment();
        try {
            JSONObject comObj = new JSONObject( json).getJSONObject( "obj" );
            comment.setId( comObj.getInt( "id" ) );
            comment.setSender( comObj.getString("fname") );
            comment.setSenderId(comObj.getInt( "fid" ));
            comment.setCommentTxt( comObj.getString( "cotext" ) );
            comment.setToPerson( comObj.getInt( "comtype" ) );
            // tname and tid are read only when setToPerson, given comtype, made isToPerson true.
            // In other cases they may be absent from the JSON.
            if (comment.isToPerson() == true){
                comment.setReciever( comObj.getString( "tname" ) );
                comment.setRecieverId( comObj.getInt( "tid" ) );
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return  comment;
    }

    public static Notifications getCircleNotification(String json){
        Notifications mNotifications = new Notifications();
        ArrayList<Notification> notifications = new ArrayList<>();
        try {
            // Each row becomes a Notification with sender count, message id, avatar, time, text
            // and nickname.
            JSONArray objects = new JSONObject(  json ).getJSONArray( "rows" );
            for(int i = 0; i < objects.length(); i++){
                JSONObject jsonNotification =  objects.getJSONObject( i );
                Notification notification = new Notification();
                notification.setPeople( jsonNotification.getString( "fnum" ) );
                notification.setMesid( jsonNotification.getInt( "mesid" ) );
                notification.setAvatar( jsonNotification.getString( "fuserimg" ) );
                notification.setTime( jsonNotification.getString( "createtime" ) );
                notification.setTitle( jsonNotification.getString( "mesagetext" ) );
                notification.setUsername( jsonNotification.getString( "fnicheng" ) );
                notifications.add( notification);
            }
            // total is read only after the loop. A bad row leaves both the total and the list
            // unset.
            mNotifications.setTotal( new JSONObject( json ).getInt( "total" ) );
            mNotifications.setNotifications( notifications );
        }catch (Exception e){
            e.printStackTrace();
        }
        return mNotifications;
    }

    public static int getUnreadNumber(String json){
        // Defaults to 0, so a missing or malformed response reads as no unread items.
        int unread = 0;

        try {
            unread = new JSONObject( json ).getJSONObject( "obj" ).getInt( "readnum" );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unread;
    }

    /**
     * Parses a feed of circle posts. Each row first gets the shared fields, then its likes and
     * comments, then the fields chosen by mestype.
     */
    public static ArrayList<CircleMessage> getCircle(final String jsonString){
        ArrayList<CircleMessage> messages = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONArray rows = object.getJSONArray("rows");
            JSONObject row;
            for(int i = 0; i < rows.length();i++){
                row = rows.getJSONObject(i);
                CircleMessage message = new CircleMessage();
                message.setUid(row.getInt("uid"));
                message.setAvatar(row.getString("userimg"));
                message.setUsername(row.getString("nicheng"));
                message.setTime(row.getString("date"));
                message.setText(row.getString("cotext"));
                message.setId( row.getInt("messageid") );
                message.setLiked( row.getInt("liked") );
                message.setMestype( row.getString( "mestype" ) );
                message.setInterestType( row.getInt( "enjoytype" ) );
                JSONArray jsonLike = row.getJSONArray( "meslikes" );
                String likeString = "";
                ArrayList<ArrayList<String>> likeface = new ArrayList<>();

                // The liker names are joined with a trailing comma, which is trimmed below. Two
                // likers named A and B give "A,B," and then "A,B". Each liker also adds a
                // three-element list: the image path prefixed with AppUntil.IMG_BASE_URL, the
                // emjoy value, and uid as text.
                for(int l = 0; l<jsonLike.length(); l++ ){
                    likeString += jsonLike.getJSONObject( l ).getString( "uname" )+",";
                    String userimg = AppUntil.IMG_BASE_URL + jsonLike.getJSONObject( l ).getString( "userimg" );
                    String emjoy = jsonLike.getJSONObject( l ).getString( "emjoy" );
                    ArrayList<String> likeface_tmp = new ArrayList<>();
                    likeface_tmp.add( userimg );
                    likeface_tmp.add( emjoy );
                    likeface_tmp.add(jsonLike.getJSONObject( l ).getString("uid"));
                    likeface.add( likeface_tmp );
                }
                // The trim is skipped when there are no likes, so an empty array leaves "" instead
                // of cutting into an empty string.
                if(jsonLike.length() != 0) {
                    likeString = likeString.substring(0, likeString.length() - 1);
                }
                message.setLikeString(likeString);
                message.setLikeface(likeface);
                // comlist must be present even when it is empty. Its comlt entries are parsed the
                // same way as in getCircleComment.
                JSONObject JsonComments =  row.getJSONObject("comlist");
                int comnum = JsonComments.getInt("comnum");
                JSONArray commentList =  JsonComments.getJSONArray("comlt");
                for (int j = 0; j < commentList.length(); j++){
                    JSONObject comObj = commentList.getJSONObject( j );
                    CircleComment comment = new CircleComment();
                    comment.setId( comObj.getInt( "id" ) );
                    comment.setSender( comObj.getString("fname") );
                    comment.setSenderId(comObj.getInt( "fid" ));
                    comment.setCommentTxt( comObj.getString( "cotext" ) );
                    comment.setToPerson( comObj.getInt( "comtype" ) );
                    if (comment.isToPerson()){
                        comment.setReciever( comObj.getString( "tname" ) );
                        comment.setRecieverId( comObj.getInt( "tid" ) );
                    }
                    message.addComment( comment );
                }

                // mestype is compared as a string. Rows of types "0", "1", "2", "4", "5", "6" and
                // "7" are added to the result. Any other value, for example "3", falls to default
                // and the row is left out, even though its likes and comments were parsed.
                switch (message.getMestype()){
                    case "0":
                        // As in getCircleTopic, the image count comes from the key count of imgs,
                        // and the keys start at img1.
                        if (row.getInt("imgnum") != 0) {
                            JSONObject imgs = row.getJSONObject("imgs");
                            for (int j = 0;j < imgs.length();j++){
                                String s = (j+1) + "";
                                s = "img" + s;
                                message.addImage(imgs.getString(s));
                            }
                        }
                        messages.add(message);
                        break;
                    case "1":
                        message.setConid(row.getInt("conid"));
                        // The repost text comes from the key spelled "commtent", and covers is
                        // optional.
                        message.setRepostString(row.getString("commtent"));
                        if(row.has("covers")) {
                            message.setRepostCover( row.getString( "covers" ) );
                        }
                        messages.add(message);
                        break;
                    case "2":
                        message.setAnime(row.getString("anime"));
                        message.setTitle(row.getString("title"));
                        message.setTag(row.getString("tag"));
                        message.setEpisode(row.getString("episode"));
                        message.setRepostString(row.getString("commtent"));
                        message.setInterestId( row.getInt( "enjoyid" ) );
                        if(row.has("covers")) {
                            message.setRepostCover( row.getString( "covers" )  );
                        }
                        messages.add(message);
                        break;
                    case "4":
                        if (row.getInt("imgnum") != 0) {
                            JSONObject imgs = row.getJSONObject("imgs");
                            for (int j = 0;j < imgs.length();j++){
                                String s = (j+1) + "";
                                s = "img" + s;
                                message.addImage(imgs.getString(s));
                            }
                        }
                        // topicid is read as a long, unlike the other ids.
                        message.setTopicid( row.getLong( "topicid" ) );
                        message.setTopictype( row.getInt( "topictype" ) );
                        message.setTopicname( row.getString( "topicname" ) );
                        message.setTopicinfo( row.getString( "topicinfo" ) );
                        messages.add(message);
                        break;
                    case "5":
                        MyTopList myTopList = new MyTopList();
                        ArrayList<TopList> topLists  = new ArrayList<>();
                        // Type 5 embeds a chart preview of exactly three items, taken from
                        // enjoyname1 to enjoyname3, imgurl1 to imgurl3 and enjoytype1 to
                        // enjoytype3.
                        for (int j = 1; j <= 3; j++){
                            TopList topList  = new TopList();
                            topList.setEnjoyname( row.getString( "enjoyname" + j ) );
                            topList.setImgurl( row.getString( "imgurl" + j ) );
                            topList.setEnjoytype( row.getInt( "enjoytype" + j ) );
                            topLists.add( topList );
                        }
                        myTopList.setTitle( row.getString("title") );
                        myTopList.setTopLists( topLists );
                        myTopList.setChartsid( row.getInt("chartid") );
                        message.setMyTopList( myTopList );
                        messages.add( message );
                        break;
                    case "6":
                        if (row.getInt("imgnum") != 0) {
                            JSONObject imgs = row.getJSONObject("imgs");
                            for (int j = 0;j < imgs.length();j++){
                                String s = (j+1) + "";
                                s = "img" + s;
                                message.addImage(imgs.getString(s));
                            }
                        }
                        message.setTopicid(row.getLong("topicid"));
                        message.setTopictype(row.getInt("topictype"));
                        message.setTopicname(row.getString("topicname"));
                        // Type 6 has the same topic fields as type 4 plus topicimg.
                        message.setTopicimg(row.getString("topicimg"));
                        message.setTopicinfo(row.getString("topicinfo"));
                        messages.add(message);
                        break;
                    case "7":
                        Resource res;
                        ArrayList<Resource> resources = new ArrayList<>();
                        // Type 7 carries resources, parsed like getProduct's lt1 resources but
                        // also with liked and colled flags, up to nine images each.
                        JSONArray   reslt  = row.getJSONArray("reslt");
                        for (int j = 0;  j < reslt.length(); j++){
                            JSONObject resObj = reslt.getJSONObject(j);
                            res = new Resource();
                            res.setCollnum( resObj.getInt("collnum"));
                            res.setLikenum( resObj.getInt("likenum"));
                            res.setResourceid( resObj.getInt("resourceid"));
                            res.setRestype( resObj.getInt("restype"));
                            res.setCoverimg( resObj.getString("coverimg"));
                            res.setNicheng( resObj.getString("nicheng"));
                            res.setResurl( resObj.getString("resurl"));
                            res.setTime( resObj.getString("time"));
                            res.setTitle( resObj.getString("title"));
                            res.setUserimg( resObj.getString("userimg"));
                            res.setLiked( resObj.getInt("liked"));
                            res.setColled( resObj.getInt( "colled" ));
                            JSONObject imgarray = resObj.getJSONObject("imgs");
                            ArrayList<String>  imgs = new ArrayList<>();
                            for (int k = 0;k < 9; k++){
                                if (imgarray.length()!= 0) {
                                    String url = imgarray.getString("img" + (k + 1));
                                    if (TextUtils.isEmpty(url)){
                                        break;
                                    } else {
                                        imgs.add(url);
                                    }
                                }
                            }
                            res.setImgs(imgs);
                            resources.add(res);
                        }
                        message.setResources(resources);
                        messages.add(message);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;
    }

    public static LoadingMessage getStr(String json){
        LoadingMessage message = new LoadingMessage();
        try {
             // Returns an empty LoadingMessage if obj or its str is missing.
             JSONObject obj = new JSONObject(json).getJSONObject("obj");
             String str = obj.getString("str");
             message.setStr(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public static NewRate getNewRateInfo(String json){
        NewRate rateInfo = new NewRate();
        try {
        JSONObject object = new JSONObject(json);
        JSONObject obj = object.getJSONObject("obj");
        // The four header fields are set one by one, so a failure keeps the ones before it.
        int playnum = obj.getInt("playnum");
        rateInfo.setPlaynum(playnum);
        String imgurl = obj.getString("imgurl");
        rateInfo.setImgurl(imgurl);
        String enjoyname = obj.getString("enjoyname");
        rateInfo.setEnjoyname(enjoyname);
        String animetype = obj.getString("animetype");
        rateInfo.setAnimetype(animetype);
            ArrayList<NewRate> newRateInfo = new ArrayList<>();
        JSONArray tags = obj.getJSONArray("tags");
            for(int i = 0; i < tags.length(); i++){
                NewRate newRate = new NewRate();
                // Each tag is cast to String. A non-string element throws ClassCastException,
                // which the broad catch swallows, leaving the tag list unset.
                String tag = (String) tags.get(i);
                newRate.setTag(tag);
                newRateInfo.add(newRate);
            }
        rateInfo.setNewRateInfo(newRateInfo);
        } catch (Exception e) {
        e.printStackTrace();
    }
        return rateInfo;
    }

    public static RateNum getRatenum(String json){
        RateNum rateNum = new RateNum();
        try {
            JSONObject object = new JSONObject(json);
            JSONObject obj = object.getJSONObject("obj");
            // Returns a default RateNum when obj or num is missing.
            int num = obj.getInt("num");
            rateNum.setNum(num);
            } catch (Exception e) {
            e.printStackTrace();
        }
        return rateNum;
    }

    public static CircleWelcome getMessages(String json){
        CircleWelcome messages = new CircleWelcome();
        try {
            JSONObject object = new JSONObject(json);
            JSONObject obj = object.getJSONObject("obj");
            // The friend count and avatar are kept as text.
            String num_friend = obj.getString("pnum");
            String img_avatar = obj.getString("userimg");
            messages.setNum_friend(num_friend);
            messages.setImg_avatar(img_avatar);
            JSONArray lists = obj.getJSONArray("enjoylist");
            for(int j = 0; j < lists.length(); j++){
                JSONObject list = lists.getJSONObject(j);
                // Only the first three enjoylist entries are used, and the index picks the first,
                // second or third slot. Extra entries are ignored, and fewer leave the later slots
                // unset.
                switch (j){
                    case 0:
                        String first_num_interest = list.getString("num");
                        String first_obj_interest = list.getString("enjoyname");
                        messages.setFirst_num_interest(first_num_interest);
                        messages.setFirst_obj_interest(first_obj_interest);
                    break;
                    case 1:
                        String second_num_interest = list.getString("num");
                        String second_obj_interest = list.getString("enjoyname");
                        messages.setSecond_num_interest(second_num_interest);
                        messages.setSecond_obj_interest(second_obj_interest);
                    break;
                    case 2:
                        String third_num_interest = list.getString("num");
                        String third_obj_interest = list.getString("enjoyname");
                        messages.setThird_num_interest(third_num_interest);
                        messages.setThird_obj_interest(third_obj_interest);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;
    }

    /**
     * Reads "obj" as an array of rows into a single CircleMessage, and every row writes into that
     * same object. For a one-row array the result matches what getCircle builds for that row.
     * Type-specific fields are read before likes and comments here. An unknown mestype keeps the
     * row's shared fields instead of dropping them.
     */
    public static CircleMessage getMessage(final String jsonString){
        CircleMessage message = new CircleMessage();
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONArray rows = object.getJSONArray("obj");
            JSONObject row;
            for (int i = 0; i < rows.length(); i++) {
                row = rows.getJSONObject(i);
                message.setUid(row.getInt("uid"));
                message.setAvatar(row.getString("userimg"));
                message.setUsername(row.getString("nicheng"));
                message.setTime(row.getString("date"));
                message.setText(row.getString("cotext"));
                message.setId( row.getInt("messageid") );
                message.setLiked( row.getInt("liked") );
                message.setMestype( row.getString( "mestype" ) );
                message.setInterestType( row.getInt( "enjoytype" ) );
                switch (message.getMestype()) {
                    case "0":
                        if (row.getInt("imgnum") != 0) {
                            JSONObject imgs = row.getJSONObject("imgs");
                            for (int j = 0; j < imgs.length(); j++) {
                                String s = (j +1) + "";
                                s = "img" + s;
                                message.addImage(imgs.getString(s));
                            }
                        }
                        break;
                    case "1":
                        message.setConid(row.getInt("conid"));
                        message.setRepostString(row.getString("commtent"));
                        if (row.has("covers")) {
                            message.setRepostCover(row.getString("covers"));
                        }
                        break;
                    case "2":
                        message.setAnime(row.getString("anime"));
                        message.setTitle(row.getString("title"));
                        message.setTag(row.getString("tag"));
                        message.setEpisode(row.getString("episode"));
                        message.setRepostString(row.getString("commtent"));
                        message.setInterestId(row.getInt("enjoyid"));
                        if (row.has("covers")) {
                            message.setRepostCover(row.getString("covers"));
                        }
                        break;
                    case "4":
                        if (row.getInt("imgnum") != 0) {
                            JSONObject imgs = row.getJSONObject("imgs");
                            for (int j = 0; j < imgs.length(); j++) {
                                String s = (j +1) + "";
                                s = "img" + s;
                                message.addImage(imgs.getString(s));
                            }
                        }
                        message.setTopicid(row.getLong("topicid"));
                        message.setTopictype(row.getInt("topictype"));
                        message.setTopicname(row.getString("topicname"));
                        message.setTopicinfo(row.getString("topicinfo"));
                        break;
                    case "5":
                        MyTopList myTopList = new MyTopList();
                        ArrayList<TopList> topLists = new ArrayList<>();
                        for (int j = 1; j <= 3; j++) {
                            TopList topList = new TopList();
                            topList.setEnjoyname(row.getString("enjoyname" + j));
                            topList.setImgurl(row.getString("imgurl" + j));
                            topList.setEnjoytype(row.getInt("enjoytype" + j));
                            topLists.add(topList);
                        }
                        myTopList.setTitle(row.getString("title"));
                        myTopList.setTopLists(topLists);
                        myTopList.setChartsid(row.getInt("chartid"));
                        message.setMyTopList(myTopList);
                        break;
                    case "6":
                        if (row.getInt("imgnum") != 0) {
                            JSONObject imgs = row.getJSONObject("imgs");
                            for (int j = 0; j < imgs.length(); j++) {
                                String s = (j +1) + "";
                                s = "img" + s;
                                message.addImage(imgs.getString(s));
                            }
                        }
                        message.setTopicid(row.getLong("topicid"));
                        message.setTopictype(row.getInt("topictype"));
                        message.setTopicname(row.getString("topicname"));
                        message.setTopicimg(row.getString("topicimg"));
                        message.setTopicinfo(row.getString("topicinfo"));
                        break;
                    case "7":
                        Resource res;
                        ArrayList<Resource> resources = new ArrayList<>();
                        JSONArray reslt = row.getJSONArray("reslt");
                        for (int j = 0; j < reslt.length(); j++) {
                            JSONObject resObj = reslt.getJSONObject(j);
                            res = new Resource();
                            res.setCollnum(resObj.getInt("collnum"));
                            res.setLikenum(resObj.getInt("likenum"));
                            res.setResourceid(resObj.getInt("resourceid"));
                            res.setRestype(resObj.getInt("restype"));
                            res.setCoverimg(resObj.getString("coverimg"));
                            res.setNicheng(resObj.getString("nicheng"));
                            res.setResurl(resObj.getString("resurl"));
                            res.setTime(resObj.getString("time"));
                            res.setTitle(resObj.getString("title"));
                            res.setUserimg(resObj.getString("userimg"));
                            res.setLiked(resObj.getInt("liked"));
                            res.setColled(resObj.getInt("colled"));
                            JSONObject imgarray = resObj.getJSONObject("imgs");
                            ArrayList<String> imgs = new ArrayList<>();
                            for (int k = 0; k < 9; k++) {
                                if (imgarray.length() != 0) {
                                    String url = imgarray.getString("img" + (k + 1));
                                    if (TextUtils.isEmpty(url)) {
                                        break;
                                    } else {
                                        imgs.add(url);
                                    }
                                }
                            }
                            res.setImgs(imgs);
                            resources.add(res);
                        }
                        message.setResources(resources);
                        break;
                    default:
                        break;
                }
                // Likes are joined and trimmed the same way as in getCircle, with each liker also
                // stored as image URL, emjoy and uid.
                JSONArray jsonLike = row.getJSONArray("meslikes");
                String likeString = "";
                ArrayList<ArrayList<String>> likeface = new ArrayList<>();
                for (int l = 0; l < jsonLike.length(); l++) {
                    likeString += jsonLike.getJSONObject(l).getString("uname") + ",";
                    String userimg = AppUntil.IMG_BASE_URL + jsonLike.getJSONObject(l).getString("userimg");
                    String emjoy = jsonLike.getJSONObject(l).getString("emjoy");
                    ArrayList<String> likeface_tmp = new ArrayList<>();
                    likeface_tmp.add(userimg);
                    likeface_tmp.add(emjoy);
                    likeface_tmp.add(jsonLike.getJSONObject(l).getString("uid"));
                    likeface.add(likeface_tmp);
                }
                if (jsonLike.length() != 0) {
                    likeString = likeString.substring(0, likeString.length() - 1);
                }
                message.setLikeString(likeString);
                message.setLikeface(likeface);
                JSONObject JsonComments = row.getJSONObject("comlist");
                int comnum = JsonComments.getInt("comnum");
                JSONArray commentList = JsonComments.getJSONArray("comlt");
                for (int j = 0; j < commentList.length(); j++) {
                    JSONObject comObj = commentList.getJSONObject(j);
                    CircleComment comment = new CircleComment();
                    comment.setId(comObj.getInt("id"));
                    comment.setSender(comObj.getString("fname"));
                    comment.setSenderId(comObj.getInt("fid"));
                    comment.setCommentTxt(comObj.getString("cotext"));
                    comment.setToPerson(comObj.getInt("comtype"));
                    if (comment.isToPerson()) {
                        comment.setReciever(comObj.getString("tname"));
                        comment.setRecieverId(comObj.getInt("tid"));
                    }
                    message.addComment(comment);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return message;
    }

    public static User getShortUser(String json){
        // Only the image and nickname are filled; other User fields keep their defaults.
        User user = new User();
        try {
            JSONObject object = new JSONObject(json);
            JSONObject obj = object.getJSONObject("obj");
            String userimg = obj.getString("userimg");
            String nicheng = obj.getString("nicheng");
            user.setImgURL(userimg);
            user.setName(nicheng);
        } catch (Exception e){
            e.printStackTrace();
        }
        return user;
    }

    public static ArrayList<ContentShort> getMoreContentList(String json){
        ArrayList<ContentShort> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray obj = object.getJSONArray("rows");
            // Each row supplies only id and title.
            for(int i = 0; i < obj.length(); i++){
                int id = obj.getJSONObject(i).getInt("id");
                String title = obj.getJSONObject(i).getString("title");
                ContentShort contentShort = new ContentShort(id,title);
                list.add(contentShort);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList<Interest> getRecomInterest(String json){
        ArrayList<Interest> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray obj = object.getJSONArray("obj");
            for(int i = 0; i < obj.length(); i++){
                Interest interest = new Interest();
                JSONObject interestObject = obj.getJSONObject(i);
                // The id comes from enjoyid, and only type, name and image are set besides it.
                interest.setId(interestObject.getInt("enjoyid"));
                interest.setInterestType( interestObject.getInt("enjoytype") );
                interest.setName(interestObject.getString("enjoyname"));
                interest.setImageURL( interestObject.getString("imgurl") );
                list.add(interest);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public static int getInterestCount(String json){
        // Defaults to 3 when the response cannot be read.
        int count = 3;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject obj = object.getJSONObject("obj");
            count = obj.getInt("num");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static MyCircleInfo getMyCircleInfo(String json){
        MyCircleInfo myCircleInfos = new MyCircleInfo();
        List<APPInfo> appInfos = new ArrayList<>();
        try {
            // Only JSONException is caught, so other runtime exceptions reach the caller.
            JSONObject  jsonObject  =  new JSONObject( json ).getJSONObject( "obj" );
            myCircleInfos.setPnum(jsonObject.getInt("pnum"));//朋友数
            myCircleInfos.setMesnum(jsonObject.getInt("mesnum"));//消息
            myCircleInfos.setUserimg(jsonObject.getString("userimg"));//头像
            myCircleInfos.setNicheng(jsonObject.getString("nicheng"));//昵称
            myCircleInfos.setCotextnum(jsonObject.getInt("cotextnum"));//发表数量
            myCircleInfos.setContextcomnum(jsonObject.getInt("cotextcomnum"));//发表评论
            myCircleInfos.setMeslikenum(jsonObject.getInt("meslikenum"));//发表喜欢
            myCircleInfos.setEnjoynum(jsonObject.getInt("enjoynum"));
            myCircleInfos.setEnjoycomnum(jsonObject.getInt("enjoycomnum"));//兴趣评论
            myCircleInfos.setEnjoylikenum( jsonObject.getInt("enjoylikenum") );
            myCircleInfos.setYynum( jsonObject.getInt("yynum") );
            // yylt entries become APPInfo objects. The list is set only after all of them parse,
            // while the counters above are already stored.
            JSONArray jsonArray = jsonObject.getJSONArray("yylt");
            for (int i = 0;i < jsonArray.length();i++){
                JSONObject obj = jsonArray.getJSONObject(i);
                APPInfo appInfo = new APPInfo();
                appInfo.setConid(obj.getInt("conid"));
                appInfo.setImg(obj.getString("img"));
                appInfo.setCotext(obj.getString("cotext"));
                appInfo.setPlaynum(obj.getString("playnum"));
                appInfos.add(appInfo);
            }
            myCircleInfos.setYylt(appInfos);
        } catch (JSONException e){
            e.printStackTrace();
        }
       return myCircleInfos;
    }

    public static ConnectState getState(String json){
        ConnectState cs = new ConnectState();
        try{
            // Both keys are read as text, and getString turns a numeric flat into its string form.
            String desc = new JSONObject(json).getString("desc");
            String flat = new JSONObject(json).getString("flat");
            cs.setDesc(desc);
            cs.setFlat(flat);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return cs;
    }

    public static List<APPInfo> getMoreAppInfo(String s){
        List<APPInfo> list = new ArrayList<>();
        try{
            // Each row supplies text, image, content id and play count. A bad row keeps the
            // entries before it.
            JSONArray array = new JSONObject(s).getJSONArray("rows");
            for (int i = 0;i < array.length();i++){
                APPInfo appInfo = new APPInfo();
                JSONObject object = array.getJSONObject(i);
                appInfo.setCotext(object.getString("cotext"));
                appInfo.setImg(object.getString("img"));
                appInfo.setConid(object.getInt("conid"));
                appInfo.setPlaynum(object.getString("playnum"));
                list.add(appInfo);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        return  list;
    }
    public static String getImageToken(String s){
        // Returns "" when obj or token is missing.
        String token = "";
        try {
            JSONObject object = new JSONObject(s);
            JSONObject obj = object.getJSONObject("obj");
            token = obj.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  token;
    }

    public static User getUserDetail(String s){
        User user = new User();
        try {
            JSONObject object = new JSONObject(s);
            JSONObject obj = object.getJSONObject("obj");
            user.setName(obj.getString("nicheng"));
            // isfriend and sex are stored as ints through setIsFriend and setGender.
            user.setIsFriend(obj.getInt( "isfriend" ));
            user.setGender( obj.getInt( "sex" ) );
            user.setImgURL( obj.getString( "userimg" ) );
            ArrayList<UserComment> list = new ArrayList<>();
            // objs holds the user's comments. total is set before the rows, and the list is
            // attached only after every row parses.
            JSONObject objs = obj.getJSONObject("objs");
            user.setTotal( objs.getInt( "total" ) );
            JSONArray array = objs.getJSONArray("rows");
            for(int i = 0; i < array.length(); i++){
                UserComment userComment = new UserComment();
                JSONObject object1 = array.getJSONObject( i );
                userComment.setComment( object1.getString( "comment" ) );
                userComment.setEnjoyname( object1.getString( "enjoyname" ) );
                userComment.setImgurl( object1.getString( "imgurl" ) );
                userComment.setRemarks( object1.getString( "remarks" ) );
                userComment.setTypeinfo( object1.getString( "typeinfo" ) );
                userComment.setEnjoyid( object1.getInt( "enjoyid" ) );
                userComment.setEnjoytype( object1.getInt( "enjoytype" ) );
                 list.add( userComment );
            }
            user.setUserComments( list );
        } catch (JSONException e){
            e.printStackTrace();
        }
        return user;
    }

    public static ArrayList<User> getFriends(String s){
        ArrayList<User> friends = new ArrayList<>();
        try {
            JSONArray array = new JSONObject( s ).getJSONArray( "rows" );
            for (int i = 0; i < array.length(); i++){
                User user = new User();
                JSONObject object = array.getJSONObject( i );
                user.setName( object.getString( "fnicheng" ) );
                user.setImgURL( object.getString( "fimg" ) );
                // friendid and fid are separate values: friendid goes to setFriendid and fid
                // becomes the User id.
                user.setFriendid( object.getInt( "friendid" ) );
                user.setId( object.getInt( "fid" ) );
                friends.add( user );
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return friends;
    }

    public static FriendResponse getFriendResponse(String s){
        FriendResponse friendResponse = new FriendResponse();
        try {
            JSONObject obj = new JSONObject(s);
            // desc is set before flat, so a missing flat still leaves desc in place.
            friendResponse.setDesc( obj.getString( "desc" ) );
            friendResponse.setFlat( obj.getInt( "flat" ) );
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return friendResponse;
    }

    public static FriendResponse getFriendResNum(String s){
        FriendResponse friendResponse = new FriendResponse();
        try {
            JSONObject obj = new JSONObject(s);
            friendResponse.setDesc( obj.getString( "desc" ) );
            friendResponse.setFlat( obj.getInt( "flat" ) );
            // num is read last, from obj. A missing obj still leaves desc and flat set.
            friendResponse.setNum( obj.getJSONObject( "obj" ).getInt( "num" ) );
        }catch (JSONException e) {
           e.printStackTrace();
        }
        return friendResponse;
    }

    public static MyResources getResource(String s){
        MyResources resources = new MyResources();
        ArrayList<Resource> resource = new ArrayList<>();
        try{
            JSONObject  obj  =  new JSONObject( s );
            // total is set before the rows. setData runs only after every row parses, so one bad
            // row leaves the data unset.
            resources.setTotal( obj.getInt( "total" ) );
            JSONArray array   =   obj.getJSONArray( "rows" );
            for (int i = 0; i < array.length(); i++){
                JSONObject  resObj  =  array.getJSONObject(i);
                Resource res =   new Resource();
                res.setCollnum( resObj.getInt("collnum"));
                res.setLikenum( resObj.getInt("likenum"));
                res.setResourceid( resObj.getInt("resourceid"));
                res.setRestype( resObj.getInt("restype"));
                res.setCoverimg( resObj.getString("coverimg"));
                res.setNicheng( resObj.getString("nicheng"));
                res.setResurl( resObj.getString("resurl"));
                res.setTime( resObj.getString("time"));
                res.setTitle( resObj.getString("title"));
                res.setUserimg( resObj.getString("userimg"));
                res.setLiked( resObj.getInt("liked"));
                res.setColled( resObj.getInt( "colled" ));
                JSONObject imgarray = resObj.getJSONObject("imgs");
                ArrayList<String>  imgs = new ArrayList<>();
                // Up to nine images are read from img1 to img9, stopping at the first empty value.
                // An absent key throws and ends the whole parse.
                for (int j = 0;j < 9; j++){
                    if (imgarray.length()!= 0) {
                        String url = imgarray.getString("img" + (j + 1));
                        if (TextUtils.isEmpty(url)){
                            break;
                        } else {
                            imgs.add(url);
                        }
                    }
                }
                res.setImgs(imgs);
                resource.add( res );
            }
            resources.setData( resource );
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        return resources;
    }
}
