// Stand-in for JEI's IFocusGroup (the real library is not served here): what the player looked up; the stand-in
// never focuses.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
