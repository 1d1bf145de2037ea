/*
 * Exercises AnyMacPresenter and RetrofitHelper under Robolectric against the server that
 * Support.server() sets up before each test. Support.call turns a callback-style call into a
 * returned reply. Support.login switches the current user, so one test can act as several users in
 * turn.
 */
package cn.mm.anymarc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.mm.anymarc.index.Stat;
import cn.mm.anymarc.network.GalleryResponse;
import cn.mm.anymarc.network.IdentifyUploadResponse;
import cn.mm.anymarc.network.LoginResponse;
import cn.mm.anymarc.network.RetrofitHelper;
import cn.mm.anymarc.network.TortResponse;
import cn.mm.anymarc.network.UploadResponse;
import cn.mm.anymarc.network.VerifyCodeResponse;
import cn.mm.anymarc.network.WaterMarkResponse;
import cn.mm.anymarc.network.entity.IdentifyInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    AnyMacPresenter presenter = new AnyMacPresenter();

    @Before
    public void setUp() throws Exception {
        Support.server();
    }

    /**
     * Each call makes a new temp directory, so two files with the same name never overwrite each
     * other.
     */
    File file(String name, String text) throws Exception {
        File file = new File(Files.createTempDirectory("api").toFile(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * A work takes two steps. uploadImage stores the file and returns its server path, then
     * addWaterMark on that path returns the work's url and echoes back the original file name.
     */
    String upload(File file) throws Exception {
        UploadResponse upload = Support.call(r -> presenter.uploadImage(file.getPath(), r));
        assertEquals(1, upload.getFlag());
        WaterMarkResponse mark = Support.call(r -> presenter.addWaterMark(upload.getFilePath(), r));
        assertEquals(1, mark.getFlag());
        assertEquals(file.getName(), mark.getName());
        return mark.getUrl();
    }

    @Test
    public void sendSmsAndLogin() throws Exception {
        // A number the server refuses gives result 0. A valid one gives result 1 and a six-digit
        // code, which is then used to log in.
        assertEquals(0, Support.<VerifyCodeResponse>call(r -> presenter.sendSMS("2380000000", r)).getResult());
        VerifyCodeResponse code = Support.call(r -> presenter.sendSMS("13900000001", r));
        assertEquals(1, code.getResult());
        assertTrue(code.getCode().matches("\\d{6}"));
        // Goes through request with the raw api call instead of presenter.login, so no progress
        // dialog is shown. A wrong code gives validate 0 and no user info.
        LoginResponse wrong = Support.call(r -> presenter.request(presenter.api().login("login", "13900000001", "x"), r));
        assertEquals(0, wrong.getValidate());
        assertEquals("验证码错误", wrong.getMessage());
        assertNull(wrong.getUserInfo());
        LoginResponse right = Support.call(r -> presenter.request(presenter.api().login("login", "13900000001", code.getCode()), r));
        assertEquals(1, right.getValidate());
        assertTrue(right.getUserInfo().getUserId() > 0);
        assertNotNull(right.getUserInfo().getToken());
    }

    @Test
    public void tokenGoesInQueryAndHeaderAndBodyIsHandedOnUnread() throws Exception {
        // Before login the call fails, and request hands null to the callback.
        assertNull(Support.<Stat>call(r -> presenter.countTortNum(r)));
        Support.login("13900000002");
        // The request carries only parameter and userId. Network interceptors see the request
        // after the client's own interceptors, so the checks below show the client added the token
        // to both the query and a header.
        Request request = new Request.Builder().url(RetrofitHelper.URL + "forWard?parameter=countTortNum&userId="
                + App.option.getUserId()).post(RequestBody.create(null, new byte[0])).build();
        Response[] seen = new Response[1];
        try (Response response = RetrofitHelper.httpClient.newBuilder().addNetworkInterceptor(chain -> {
            assertEquals(App.getToken(), chain.request().url().queryParameter("token"));
            assertEquals(App.getToken(), chain.request().header("token"));
            // The response is returned without reading its body; seen keeps it so the test can
            // confirm the interceptor ran.
            return seen[0] = chain.proceed(chain.request());
        }).build().newCall(request).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().startsWith("{\"totalCount\":"));
        }
        assertNotNull(seen[0]);
    }

    @Test
    public void worksAndInfringements() throws Exception {
        Support.login("13900000003");
        File first = Support.image(4, 4, 0xFF0000FF);
        String url = upload(first);
        upload(Support.image(4, 4, 0xFF00FF00));
        assertEquals(0, Support.<WaterMarkResponse>call(r -> presenter.addWaterMark("upload/none", r)).getFlag());
        // A text file named .jpg uploads, but watermarking rejects it with a message.
        String path = file("t.jpg", "text").getPath();
        UploadResponse text = Support.call(r -> presenter.uploadImage(path, r));
        assertEquals("无法识别的图片", Support.<WaterMarkResponse>call(r -> presenter.addWaterMark(text.getFilePath(), r)).getMsg());

        // Pages count from 0. With two works listed newest first, page 1 of size 1 holds the older
        // one, the first upload, while totalCount still reports 2.
        GalleryResponse page = Support.call(r -> presenter.searchFileApp(1, 1, r));
        assertEquals(2, page.getTotalCount());
        assertEquals(1, page.getData().size());
        assertEquals(url, page.getData().get(0).getFileUrl());
        assertTrue(page.getData().get(0).getCreateDate().getTime() > System.currentTimeMillis() - 60000);
        long fileId = page.getData().get(0).getFileId();

        // A second user uploading the same first image counts as one infringing copy of fileId,
        // which shows after switching back.
        Support.login("13900000004");
        upload(first);
        Support.login("13900000003");
        TortResponse tort = Support.call(r -> presenter.tortNum(fileId, r));
        assertEquals(1, tort.getTortNum());
        assertTrue(tort.getFileList().get(0).getWebsite().startsWith(RetrofitHelper.URL + "file/"));
        Stat stat = Support.call(r -> presenter.countTortNum(r));
        // Two own works, one of them copied; the platform total also includes the other user's
        // work, so it is at least 3.
        assertEquals(2, stat.getSelfTotalCount());
        assertEquals(1, stat.getSelfTortCount());
        assertTrue(stat.getTotalCount() >= 3);
        Stat same = Support.call(r -> presenter.request(presenter.api().getUserInfoByUserId("getUserInfoByUserId",
                App.option.getUserId(), App.option.getLogin()), r));
        assertEquals(stat, same);

        // Deleting fileId drops this user's total from 2 to 1.
        Support.call(r -> presenter.request(presenter.api().delWaterFile("delWaterFile", App.option.getUserId(),
                App.option.getLogin(), fileId), r));
        assertEquals(1, Support.<GalleryResponse>call(r -> presenter.searchFileApp(0, 20, r)).getTotalCount());
    }

    @Test
    public void identityAndCertificate() throws Exception {
        Support.login("13900000005");
        // A file without name= and num= lines yields flag 0 and no body; the card file's lines
        // fill the parsed info.
        String blank = file("f.jpg", "no fields").getPath();
        String card = file("c.jpg", "name=张三\nnum=110101199001011234\n").getPath();
        IdentifyUploadResponse none = Support.call(r -> presenter.uploadIdentify(blank, "face", r));
        assertEquals(0, none.getFlag());
        assertNull(none.getBody());
        IdentifyUploadResponse face = Support.call(r -> presenter.uploadIdentify(card, "face", r));
        assertEquals("张三", face.getBody().getName());
        assertEquals("110101199001011234", face.getBody().getNum());

        IdentifyInfo info = face.getBody();
        // A number that does not match the card is refused and stores nothing, so searchIDCard
        // still gives flag 0. The matching number succeeds, and the stored name then comes back.
        assertEquals(0, Support.<WaterMarkResponse>call(r -> presenter.verifyIdentify("张三", "123", info, r)).getFlag());
        assertEquals(0, Support.<WaterMarkResponse>call(r -> presenter.searchIDCard(r)).getFlag());
        assertEquals(1, Support.<WaterMarkResponse>call(r -> presenter.verifyIdentify("张三", info.getNum(), info, r)).getFlag());
        assertEquals("张三", Support.<WaterMarkResponse>call(r -> presenter.searchIDCard(r)).getName());

        WaterMarkResponse cert = Support.call(r -> presenter.request(presenter.api().getCertUrl("getCertUrl",
                App.option.getUserId(), App.option.getLogin(), 42), r));
        assertEquals(1, cert.getFlag());
        assertEquals(RetrofitHelper.URL + "cert/42", cert.getUrl());
    }

    @Test
    public void dates() {
        // Dates travel as epoch milliseconds: 1000 ms serializes to the long 1000 and back. A JSON
        // object in place of a number is rejected with IllegalStateException.
        assertEquals(new JsonPrimitive(1000L), new RetrofitHelper.DateSerializer().serialize(new Date(1000), Date.class, null));
        assertEquals(new Date(1000), new RetrofitHelper.DateDeserializer().deserialize(new JsonPrimitive(1000L), Date.class, null));
        assertThrows(IllegalStateException.class,
                () -> new RetrofitHelper.DateDeserializer().deserialize(new JsonObject(), Date.class, null));
    }
}
