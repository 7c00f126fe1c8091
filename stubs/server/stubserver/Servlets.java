/*
 * Part of the stand-in for the app's own server (stubs/, see README): the servlet names the
 * app posts to, each mapped to the class that answers it.
 *
 * Among them, request types and the screens that send them: Register type 1 (SignupActivity),
 * Community type 1 (CircleFragment's feed), Enjoy type 36 (CircleFragment's interest count),
 * Content type 11 (ContentListActivity) and type 12 (PublishActivity), user type 13
 * (Setting.ApplyChuActivity), friend type 3 (MyFriendActivity).
 */
package stubserver;

import java.util.Map;

final class Servlets {
    static void register(Map<String, Servlet> s) {
        s.put("Login", new LoginServlet());
        s.put("Register", new RegisterServlet());
        s.put("user", new UserServlet());
        s.put("friend", new FriendServlet());
        s.put("Content", new ContentServlet());
        s.put("FeedBack", new FeedBackServlet());
        s.put("Tags", new TagsServlet());
        s.put("Enjoy", new EnjoyServlet());
        s.put("TChart", new TChartServlet());
        s.put("Community", new CommunityServlet());
        s.put("TTopics", new TTopicsServlet());
        s.put("Resource", new ResourceServlet());
    }
}
