package com.dalridor.mywmb.operator.webservices;

import com.dalridor.mywmb.operator.request.SetDriverRouteBreakdownSent;
import com.dalridor.mywmb.operator.request.SetPushNotificationStatusDriverSent;
import com.dalridor.mywmb.operator.request.SetPushNotificationStatusStudentParentSent;
import com.dalridor.mywmb.operator.request.SetPushNotificationStatusSupervisorSent;
import com.dalridor.mywmb.operator.request.UpdateDriverMapRouteStop;
import com.dalridor.mywmb.operator.request.UpdateDriverRouteTrackingSent;
import com.dalridor.mywmb.operator.response.SetDriverRouteBreakdownResponse;
import com.dalridor.mywmb.operator.response.SetPushNotificationStatusDriver_StudentParent_SupervisorResponse;
import com.dalridor.mywmb.operator.response.UpdateDriverRouteTrackingResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The server's address, and the Retrofit calls that post a JSON body to it. The Volley calls
 * build their URLs from ROOT themselves.
 */
public class RestClient {

    /**
     * Ends with "/", so callers append "Operator/..." directly.
     */
    public static String ROOT = System.getProperty("operator.server.root", "http://127.0.0.1:8085/");

    /**
     * Builds the client from ROOT as it is now. Retrofit adds the paths below, which start with
     * "/", to the endpoint, so the endpoint is ROOT without its trailing "/".
     */
    public static OperatorApi get() {
        String endpoint = ROOT.endsWith("/") ? ROOT.substring(0, ROOT.length() - 1) : ROOT;
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .build();
        return restAdapter.create(OperatorApi.class);
    }

    /**
     * Each call posts the object as JSON (Gson, field names as keys) and hands the parsed reply to
     * the callback on the main thread.
     */
    public interface OperatorApi {

        @POST("/Operator/UpdateDriverMapRouteStop")
        void UpdateDriverMapRouteStop(@Body UpdateDriverMapRouteStop body, Callback<UpdateDriverMapRouteStop> cb);

        @POST("/Operator/CheckRouteStatus")
        void CheckRouteStatus(@Body UpdateDriverRouteTrackingSent body, Callback<UpdateDriverRouteTrackingResponse> cb);

        @POST("/Operator/UpdateDriverRouteTracking")
        void UpdateDriverRouteTracking(@Body UpdateDriverRouteTrackingSent body, Callback<UpdateDriverRouteTrackingResponse> cb);

        @POST("/Operator/SetDriverRouteBreakdown")
        void SetDriverRouteBreakdown(@Body SetDriverRouteBreakdownSent body, Callback<SetDriverRouteBreakdownResponse> cb);

        @POST("/Operator/SetPushNotificationStatusDriver")
        void SetPushNotificationStatusDriver(@Body SetPushNotificationStatusDriverSent body, Callback<SetPushNotificationStatusDriver_StudentParent_SupervisorResponse> cb);

        @POST("/Operator/SetPushNotificationStatusSupervisor")
        void SetPushNotificationStatusSupervisor(@Body SetPushNotificationStatusSupervisorSent body, Callback<SetPushNotificationStatusDriver_StudentParent_SupervisorResponse> cb);

        @POST("/Operator/SetPushNotificationStatusStudentParent")
        void SetPushNotificationStatusStudentParent(@Body SetPushNotificationStatusStudentParentSent body, Callback<SetPushNotificationStatusDriver_StudentParent_SupervisorResponse> cb);
    }
}
