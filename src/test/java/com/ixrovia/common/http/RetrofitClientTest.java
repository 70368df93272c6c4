/*
 * Sends one call through each of the two RetrofitClient singletons, the app's and the common
 * module's, to StubServer and checks the decoded BaseResponse. Each EduApi proxy returns an
 * Observable, and blockingFirst waits on the test thread for its first item. The test runs under
 * plain JUnit, without Robolectric.
 */
package com.ixrovia.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.GarriRa.TongKai.entity.LessonInfo;
import com.GarriRa.TongKai.entity.LessonResponse;
import com.ixrovia.common.api.EduApi;
import com.ixrovia.common.bean.LiveFile;

import java.util.List;

import org.junit.Test;

import okhttp3.ResponseBody;
import stubserver.StubServer;

/**
 * One call through each RetrofitClient to the stub server that the base-URL settings point at.
 */
public class RetrofitClientTest {

    @Test
    public void appClientAsksTheServerTheSettingNames() {
        // The server is started before either client is built, so the base URL the clients read
        // points at it.
        StubServer.shared();
        com.GarriRa.TongKai.net.EduApi api = com.GarriRa.TongKai.net.base.RetrofitClient.getInstance()
                .create(com.GarriRa.TongKai.net.EduApi.class);

        com.GarriRa.TongKai.net.base.BaseResponse<LessonResponse> lessons = api.getLessonList(101).blockingFirst();
        assertEquals(200, lessons.getCode());
        List<LessonInfo> list = lessons.getResult().getLessonList();
        assertEquals(6, list.size());
        // Index 1 is the second lesson, with id 1001.
        assertEquals(1001, list.get(1).getId());
        assertEquals("Java 入门", lessons.getResult().getCourseInfo().getTitle());

        // An unknown course arrives as a normal response with code 404 and a null result, not as
        // an error, so blockingFirst returns.
        com.GarriRa.TongKai.net.base.BaseResponse<LessonResponse> unknown = api.getLessonList(999).blockingFirst();
        assertEquals(404, unknown.getCode());
        assertNull(unknown.getResult());
    }

    @Test
    public void commonClientFetchesTheLiveFileAndItsPdf() {
        StubServer server = StubServer.shared();
        EduApi api = RetrofitClient.getInstance().create(EduApi.class);

        BaseResponse<LiveFile> file = api.getLiveFile(5101).blockingFirst();
        assertEquals(200, file.getCode());
        // The live file's URL points at the same server, so the PDF download below stays local.
        assertEquals(server.baseUrl() + "files/handout-2.pdf", file.getResult().getUrl());

        // A streamed body is read while the item is delivered, as the app reads it in _onNext.
        String pdf = api.downloadPdf(file.getResult().getUrl()).map(ResponseBody::string).blockingFirst();
        // "%PDF-" is the header every PDF file starts with.
        assertTrue(pdf.startsWith("%PDF-"));
    }
}
