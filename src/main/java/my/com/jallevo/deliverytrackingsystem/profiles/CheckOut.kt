package my.com.jallevo.deliverytrackingsystem.profiles

/**
 * A delivery waiting to be received: the same fields as a sent Delivery.
 */
typealias CheckOut = Delivery
