/*
 * Gets one attempt's Response, or null when the HTTP call threw.
 */
package jp.co.dorvalio.fone.sdk;

interface RequestTaskListener {
    void complete(Response<String> result);
}
