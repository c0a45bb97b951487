/*
 * Result contract for order processing, with a second variant that also carries a message
 * alongside the parsed response.
 */
package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.parser.OrderProcessParser;

public interface OrderProcessCallback {

    void onOrderProcessed(OrderProcessParser orderProcessParser);

    void onOrderProcessedWithMessage(OrderProcessParser orderProcessParser, String message);

}
