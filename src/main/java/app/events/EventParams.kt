/*
 * The parameters of a billing event: a ParamsBuilder under the name the billing code uses.
 */
package app.events

typealias EventParams = network.ParamsBuilder
