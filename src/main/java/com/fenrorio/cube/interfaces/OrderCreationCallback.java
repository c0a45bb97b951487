/*
 * Result contract for order creation: success delivers a message, the parsed response and the
 * order data, while failure delivers only a message.
 */
package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.orders.OrderDataHolder;
import com.fenrorio.cube.parser.OrderCreationParser;

public interface OrderCreationCallback {

    void onOrderCreated(String message, OrderCreationParser orderCreationParser, OrderDataHolder orderDatahHolder);

    void onOrderError(String message);

}
