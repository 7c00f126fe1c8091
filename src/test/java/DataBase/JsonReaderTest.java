/*
 * Checks that the session opened by a login is what identifies later requests. It tests this both
 * through StandIn.post and through JsonReader's synchronous executeRequest.
 */
package DataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Model.User;
import fenvenor.ciyuanbi.com.mengxun.StandIn;

@RunWith(RobolectricTestRunner.class)
public class JsonReaderTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void theSessionThatLoginOpensIdentifiesTheUser() throws Exception {
        // A wrong-password login comes first, so the profile request that follows has no valid
        // session and must return null.
        StandIn.post("Login?username=13800000001&password=bad");
        assertNull("no session, no profile", StandIn.post("user?type=1"));

        JSONObject wrong = new JSONObject(StandIn.login("13800000001", "wrong-password"));
        assertNotEquals(0, wrong.getInt("flat"));

        JSONObject right = new JSONObject(StandIn.login("13800000001", "pass1111"));
        assertEquals(0, right.getInt("flat"));
        User me = JsonFormater.getUser(StandIn.post("user?type=1"));
        assertEquals("小明", me.getName());
        assertEquals(1, me.getId());
    }

    @Test
    public void theSynchronousRequestSharesTheSession() throws Exception {
        StandIn.login("13800000002", "pass2222");
        // The path and the query are passed separately. The raw reply nests the user under obj,
        // with the name under nicheng.
        JSONObject state = new JsonReader().executeRequest("user", "type=1");
        assertEquals("小红", state.getJSONObject("obj").getString("nicheng"));
    }
}
