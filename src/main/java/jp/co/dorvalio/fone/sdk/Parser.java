/*
 * Converts a V into a T; RequestTask uses it for response streams.
 */
package jp.co.dorvalio.fone.sdk;

interface Parser<T, V> {
    T parse(V value);
}
