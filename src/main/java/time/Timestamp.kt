package time

/**
 * A stored point in time (device-local date and time, kept as UTC seconds); null means "not set".
 */
typealias Timestamp = java.time.LocalDateTime?
