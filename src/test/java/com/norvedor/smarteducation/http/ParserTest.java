/*
 * Plain JUnit tests of Parser, which reads the {code, msg, data} envelope from a response body.
 * Code 0 counts as success, and data can be read as an object, as a list or as raw JSON text. A
 * non-zero code gives its code and message and no data. Bodies that are not an envelope each fail
 * with Parser.ERROR, Parser.ERROR_MSG, null data and an empty list.
 */
package com.norvedor.smarteducation.http;

import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The envelope {code, msg, data} that every screen reads its answers through.
 */
public class ParserTest {

    /**
     * Fields are filled by name from data; a missing count stays 0.
     */
    public static class Item {
        String id;
        int count;
    }

    private static ResponseInfo<String> answer(String body) {
        // The status is always 200, so only the body decides the outcome.
        return new ResponseInfo<String>(body, 200);
    }

    @Test
    public void readsCodeMessageAndData() {
        ResponseInfo<String> ok = answer("{\"code\":0,\"msg\":\"操作成功\",\"data\":{\"id\":\"7\",\"count\":3}}");
        assertTrue(Parser.isSuccess(ok));
        assertEquals(3, Parser.toDataEntity(ok, Item.class).count);
        RespEntity<String> entity = Parser.toRespEntity(ok, String.class);
        assertEquals(0, entity.getCode());
        // Read as String, the data object comes back as its JSON text.
        assertEquals("{\"id\":\"7\",\"count\":3}", entity.getData());

        List<Item> items = Parser.toListEntity(answer("{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":\"1\"},{\"id\":\"2\"}]}"), Item.class);
        assertEquals("2", items.get(1).id);

        ResponseInfo<String> refused = answer("{\"code\":305,\"msg\":\"已撤回\",\"data\":null}");
        assertFalse(Parser.isSuccess(refused));
        assertEquals(305, Parser.getErrorCode(refused));
        assertEquals("已撤回", Parser.getMsg(refused.result));
        assertNull(Parser.toDataEntity(refused, Item.class));
    }

    @Test
    public void answerThatIsNoEnvelopeIsAFailure() {
        // HTML, an empty body, a top-level array and an object without code are each checked; the
        // list result must be empty, not null.
        for (String body : new String[]{"<html>502 Bad Gateway</html>", "", "[1,2]", "{\"state\":1}"}) {
            ResponseInfo<String> bad = answer(body);
            assertFalse(body, Parser.isSuccess(bad));
            assertEquals(Parser.ERROR_MSG, Parser.getMsg(body));
            RespEntity<Item> entity = Parser.toRespEntity(bad, Item.class);
            assertEquals(Parser.ERROR, entity.getCode());
            assertEquals(Parser.ERROR_MSG, entity.getMsg());
            assertNull(Parser.toDataEntity(bad, Item.class));
            assertTrue(Parser.toListEntity(bad, Item.class).isEmpty());
        }
    }
}
