package t5

typealias Logger = log.Logger
