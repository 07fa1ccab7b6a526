package com.galravex.statistics.request

/**
 * Asks for a new STS token for the log service.
 */
class StsTokenRequest : StatisRequest("sts")
