/*
 * Wraps one mutable list of orders shared by DriverInfo, Session and AppContext, with lookups by
 * id and status tests that scan the list from the front.
 */
package ru.aldera.hivetaxidriverapp.model;

import java.util.ArrayList;
import java.util.List;

import ru.aldera.hivetaxidriverapp.order.OrderInfo;

/**
 * The driver's orders. Status 4 is a running taximeter; statuses 3 to 6 are orders the driver has
 * taken and not finished.
 */
public class OrderList {

    private final List<OrderInfo> orders = new ArrayList<>();

    public List<OrderInfo> getOrders() {
        return orders;
    }

    /**
     * Linear scan; returns the first order with this id, or null.
     */
    public OrderInfo getOrder(long id) {
        for (OrderInfo order : orders) {
            if (order.id == id) {
                return order;
            }
        }
        return null;
    }

    /**
     * Replaces the contents in place rather than the list object, so anyone holding getOrders()
     * sees the new orders.
     */
    public void setOrders(List<OrderInfo> list) {
        orders.clear();
        orders.addAll(list);
    }

    public boolean remove(long id) {
        // An unknown id makes getOrder return null; remove(null) then finds nothing and returns
        // false.
        return orders.remove(getOrder(id));
    }

    public void setOrderStatus(long id, int status) {
        OrderInfo order = getOrder(id);
        if (order != null) {
            order.status = status;
        }
    }

    public boolean isTaximeterActive() {
        for (OrderInfo order : orders) {
            if (order.status == 4) {
                return true;
            }
        }
        return false;
    }

    public Long getWorkingOrderId() {
        for (OrderInfo order : orders) {
            // The first order with a status from 3 to 6 wins: for statuses [2, 5, 3] it returns
            // the second order's id; null when none matches.
            if (order.status >= 3 && order.status <= 6) {
                return order.id;
            }
        }
        return null;
    }

    public boolean hasOrdersInWork() {
        return getWorkingOrderId() != null;
    }
}
