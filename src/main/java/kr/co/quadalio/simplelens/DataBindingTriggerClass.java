/*
 * Empty class with every warning suppressed; it declares no members.
 */
package kr.co.quadalio.simplelens;

@SuppressWarnings("ALL")
public class DataBindingTriggerClass {
}
