package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.parser.OrderCreationParser;
import com.fenrorio.cube.parser.OrderProcessParser;
import com.fenrorio.cube.parser.operators.ValidationResponseParser;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.mime.TypedOutput;

/**
 * The data API that checks, creates and settles an order. Each body is the signed JSON the order
 * classes build, sent as it is; respCode "0" in the answer means the step succeeded.
 */
public interface DataApiWebServiceInterface {

    @POST("/v3/order/validate")
    void validationCall(@Body TypedOutput body, Callback<ValidationResponseParser> callback);

    /**
     * token is the signed-in user's bearer header.
     */
    @POST("/v3/order/create")
    void orderCreationCall(@Header("Authorization") String token, @Body TypedOutput body, Callback<OrderCreationParser> callback);

    @POST("/v3/order/process")
    void orderProcessingCall(@Body TypedOutput body, Callback<OrderProcessParser> callback);
}
