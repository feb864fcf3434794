/*
 * Shows five filter option rows as horizontal grids inside one leanback row item and moves D-pad
 * focus between them. Each FilterRowHolder pairs a grid with its row type, which is also its index
 * in rows, and keeps its selected index. ChildSelectedListener updates that index and gives each
 * selected card a key listener. Up and down move between rows through restoreSelection, and down
 * on the last row or left on a first item hands off to the fragment or activity. Center applies
 * the choice to the view model and PreferenceCache and starts a search.
 */
package ui.advancedfilter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.ViewHolderTask;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseActivity;
import app.binding.FilterOptionBinding;
import app.cards.TagCardView;
import app.cards2.TagCardPresenter;
import app.config.PreferenceCache;
import app.model.FilterOptions;
import app.model.MenuItem;
import app.searchgrid.FocusRunnable;

import callback.FilterOptionCallback;

import com.midero.goodtv.ui.home.advancedfilter.AdvancedFilterFragment;
import com.midero.goodtv.ui.home.advancedfilter.AdvancedFilterViewModel;

import java.util.ArrayList;

import app.common.AppLog;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public final class FilterOptionView extends RelativeLayout {

	public FilterOptionBinding binding = null;
	/**
	 * Option lists for all rows; must be set before bindData, which reads every list without a
	 * null check.
	 */
	public FilterOptions data = null;
	/**
	 * When non-null it must be a FilterOptionCallback, since the key handlers cast it to reach the
	 * fragment.
	 */
	public FilterOptionListener listener = null;
	/**
	 * Filled once by the constructor in row-type order 0 to 4, so rows.get(rowType) returns that
	 * row's holder.
	 */
	public ArrayList<FilterRowHolder> rows = new ArrayList<FilterRowHolder>();
	/**
	 * Index in rows of the row whose selection setSelected restores; only the up and down handlers
	 * change it.
	 */
	public int currentRow = 0;

	/**
	 * Runs once the grid reaches the requested position and posts a FocusRunnable for that view
	 * holder after 100 ms.
	 */
	public final class ViewHolderAttachListener implements ViewHolderTask {
		@Override
		public final void run(final RecyclerView.ViewHolder viewHolder) {
			viewHolder.itemView.postDelayed(new FocusRunnable(viewHolder, 2), 100L);
		}
	}

	/**
	 * rowType picks which list and PreferenceCache field the row uses; selectedIndex is the grid
	 * position last selected.
	 */
	public final class FilterRowHolder {
		public HorizontalGridView gridView;
		public int rowType;
		public int selectedIndex = 0;

		public FilterRowHolder(final int rowType, final HorizontalGridView gridView) {
			this.rowType = rowType;
			this.gridView = gridView;
		}

		public final void restoreSelection() {
			final MenuItem menuItem;
			final ArrayList<MenuItem> arrayList;
			// Types 0 to 4 map to program, attribute, year, language and sort; any other type
			// finds no saved item.
			if (this.rowType == 0) {
				menuItem = PreferenceCache.getInstance().selectedFilterProgram;
				arrayList = data.programs;
			} else if (this.rowType == 1) {
				menuItem = PreferenceCache.getInstance().selectedFilterAttribute;
				arrayList = data.attributes;
			} else if (this.rowType == 2) {
				menuItem = PreferenceCache.getInstance().selectedFilterYear;
				arrayList = data.years;
			} else if (this.rowType == 3) {
				menuItem = PreferenceCache.getInstance().selectedFilterLanguage;
				arrayList = data.languages;
			} else if (this.rowType == 4) {
				menuItem = PreferenceCache.getInstance().selectedFilterSort;
				arrayList = data.sortOrders;
			} else {
				menuItem = null;
				arrayList = null;
			}
			// Move to the saved choice of this row; otherwise keep the last selected index
			if (menuItem != null && arrayList != null) {
				// Items match by id, not by reference. Example: if the saved year's id equals that
				// of years.get(2), selectedIndex becomes 2.
				for (int i = 0; i < arrayList.size(); ++i) {
					if (arrayList.get(i).getId() == menuItem.getId()) {
						this.selectedIndex = i;
						break;
					}
				}
			}
			// Moving the grid to the index also schedules focus for that item through the attach
			// task.
			this.gridView.setSelectedPosition(this.selectedIndex, new ViewHolderAttachListener());
		}

		public final void setItems(final ArrayList<MenuItem> list) {
			// Each call builds new adapters, replacing earlier items; a null list leaves the row
			// empty.
			final ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter();
			final ArrayObjectAdapter objectAdapter = new ArrayObjectAdapter(new TagCardPresenter(true));
			if (list != null) {
				for (int i = 0; i < list.size(); ++i) {
					objectAdapter.add(list.get(i));
				}
			}
			bridgeAdapter.setAdapter(objectAdapter);
			this.gridView.setAdapter(bridgeAdapter);
		}
	}

	/**
	 * One instance per grid; since every newly selected card gets a fresh key listener, keys are
	 * handled by the card that currently holds the selection.
	 */
	public final class ChildSelectedListener extends OnChildViewHolderSelectedListener {
		public FilterRowHolder row;

		public ChildSelectedListener(final FilterRowHolder row) {
			this.row = row;
		}

		@Override
		public final void onChildViewHolderSelected(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final int selectedIndex, final int subposition) {
			// Stored first so the key handlers below read the current position.
			this.row.selectedIndex = selectedIndex;
			AppLog.log(new StringBuilder("onChildViewHolderSelected ").append(this.row.rowType).append(", "), this.row.selectedIndex);
			((TagCardView) viewHolder.itemView).setOnKeyListener(new View.OnKeyListener() {
				@Override
				public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
					if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
							case KeyEvent.KEYCODE_DPAD_DOWN:
								// With five rows, types 0 to 3 move down; because row type equals
								// list index, type + 1 is the row below.
								if (ChildSelectedListener.this.row.rowType < FilterOptionView.this.rows.size() - 1) {
									FilterOptionView.this.currentRow = ChildSelectedListener.this.row.rowType + 1;
									AppLog.log(new StringBuilder("curr row "), FilterOptionView.this.currentRow);
									FilterOptionView.this.rows.get(FilterOptionView.this.currentRow).restoreSelection();
								} else {
									// Last option row: let the fragment move on to its next row
									final FilterOptionListener listener = FilterOptionView.this.listener;
									if (listener != null) {
										final AdvancedFilterFragment fragment = ((FilterOptionCallback) listener).fragment;
										fragment.setSelectedPosition(fragment.currentRow + 1, true);
									}
								}

								// Down is always consumed, so the grid never moves focus by
								// itself.
								return true;
							case KeyEvent.KEYCODE_DPAD_UP:
								// On the first row (type 0) up changes nothing but is still
								// consumed.
								if (ChildSelectedListener.this.row.rowType > 0 && ChildSelectedListener.this.row.rowType < FilterOptionView.this.rows.size()) {
									FilterOptionView.this.currentRow = ChildSelectedListener.this.row.rowType - 1;
									AppLog.log(new StringBuilder("curr row "), FilterOptionView.this.currentRow);
									((FilterRowHolder) FilterOptionView.this.rows.get(FilterOptionView.this.currentRow)).restoreSelection();
								}
								return true;
							case KeyEvent.KEYCODE_DPAD_LEFT:
								// Left on the first item of a row goes to the activity
								if (ChildSelectedListener.this.row.rowType < FilterOptionView.this.rows.size() &&
										FilterOptionView.this.rows.get(ChildSelectedListener.this.row.rowType).selectedIndex == 0) {
									final FilterOptionListener listener2 = FilterOptionView.this.listener;
									if (listener2 != null) {
										// The activity is reached through the fragment; the key is
										// consumed even when getActivity returns null.
										final BaseActivity baseActivity = (BaseActivity) ((FilterOptionCallback) listener2).fragment.getActivity();
										if (baseActivity != null) {
											baseActivity.openSideMenu();
										}
										return true;
									}
								}
								// Reached when the item is not the first or no listener is set,
								// leaving the key unconsumed so the grid can handle it.
								break;
							case KeyEvent.KEYCODE_DPAD_CENTER:
								if (FilterOptionView.this.listener != null) {
									if (ChildSelectedListener.this.row.rowType == 0) {
										// selectedIndex picks from the list this row was filled
										// with. Only an object different by reference from the
										// current filter value updates the filter, stores it in
										// PreferenceCache, saves its id under the row's key and
										// starts a search.
										final MenuItem selection = FilterOptionView.this.data.programs.get(ChildSelectedListener.this.row.selectedIndex);
										final AdvancedFilterViewModel viewModel = ((FilterOptionCallback) FilterOptionView.this.listener).fragment.viewModel;
										if (selection != viewModel.programFilter.getValue()) {
											viewModel.programFilter.setValue(selection);
											PreferenceCache.getInstance().selectedFilterProgram = selection;
											PreferenceCache.getInstance().putLong("SP_KEY_ADVANCED_FILTER_PROGRAM", selection.getId());
											viewModel.search(true);
										}
									} else if (ChildSelectedListener.this.row.rowType == 1) {
										// Types 1 to 4 repeat the type 0 steps with their own
										// list, filter, cache field and key.
										final MenuItem selection2 = FilterOptionView.this.data.attributes.get(ChildSelectedListener.this.row.selectedIndex);
										final AdvancedFilterViewModel viewModel2 = ((FilterOptionCallback) FilterOptionView.this.listener).fragment.viewModel;
										if (selection2 != viewModel2.attributeFilter.getValue()) {
											viewModel2.attributeFilter.setValue(selection2);
											PreferenceCache.getInstance().selectedFilterAttribute = selection2;
											PreferenceCache.getInstance().putLong("SP_KEY_ADVANCED_FILTER_ATTRIBUTE", selection2.getId());
											viewModel2.search(true);
										}
									} else if (ChildSelectedListener.this.row.rowType == 2) {
										final MenuItem selection3 = FilterOptionView.this.data.years.get(ChildSelectedListener.this.row.selectedIndex);
										final AdvancedFilterViewModel viewModel3 = ((FilterOptionCallback) FilterOptionView.this.listener).fragment.viewModel;
										if (selection3 != viewModel3.yearFilter.getValue()) {
											viewModel3.yearFilter.setValue(selection3);
											PreferenceCache.getInstance().selectedFilterYear = selection3;
											PreferenceCache.getInstance().putLong("SP_KEY_ADVANCED_FILTER_YEAR", selection3.getId());
											viewModel3.search(true);
										}
									} else if (ChildSelectedListener.this.row.rowType == 3) {
										final MenuItem selection4 = FilterOptionView.this.data.languages.get(ChildSelectedListener.this.row.selectedIndex);
										final AdvancedFilterViewModel viewModel4 = ((FilterOptionCallback) FilterOptionView.this.listener).fragment.viewModel;
										if (selection4 != viewModel4.languageFilter.getValue()) {
											viewModel4.languageFilter.setValue(selection4);
											PreferenceCache.getInstance().selectedFilterLanguage = selection4;
											PreferenceCache.getInstance().putLong("SP_KEY_ADVANCED_FILTER_LANGUAGE", selection4.getId());
											viewModel4.search(true);
										}
									} else if (ChildSelectedListener.this.row.rowType == 4) {
										final MenuItem selection5 = FilterOptionView.this.data.sortOrders.get(ChildSelectedListener.this.row.selectedIndex);
										final AdvancedFilterViewModel viewModel5 = ((FilterOptionCallback) FilterOptionView.this.listener).fragment.viewModel;
										if (selection5 != viewModel5.sortFilter.getValue()) {
											viewModel5.sortFilter.setValue(selection5);
											PreferenceCache.getInstance().selectedFilterSort = selection5;
											PreferenceCache.getInstance().putLong("SP_KEY_ADVANCED_FILTER_SORT", selection5.getId());
											viewModel5.search(true);
										}
									}
									// Runs whenever a listener is set, even if the choice did not
									// change, so every card in the row is rebound.
									ChildSelectedListener.this.row.gridView.getAdapter().notifyDataSetChanged();
								}
								break;

							default:
								break;
						}
					}
					// Center and the unhandled keys return false, so the key is not consumed here.
					return false;
				}
			});
		}
	}

	/**
	 * Retry target for bindData; each run checks the parent again and may post another retry.
	 */
	public final class RefreshRunnable implements Runnable {
		@Override
		public final void run() {
			FilterOptionView.this.bindData();
		}
	}

	public interface FilterOptionListener {
	}

	/**
	 * Inflates the option layout and looks up every required grid and label; id is set before each
	 * lookup so the exception below names the one that returned null.
	 */
	public FilterOptionView(final Context context) {
		super(context);

		View view = LayoutInflater.from(context).inflate(R.layout.view_advanced_filter_option, null, false);
		int id = R.id.attribute;
		final HorizontalGridView attribute = (HorizontalGridView) ViewUtils.findRequiredView(view, R.id.attribute);
		if (attribute != null) {
			id = R.id.language;
			final HorizontalGridView language = (HorizontalGridView) ViewUtils.findRequiredView(view, R.id.language);
			if (language != null) {
				id = R.id.program;
				final HorizontalGridView program = (HorizontalGridView) ViewUtils.findRequiredView(view, R.id.program);
				if (program != null) {
					id = R.id.rlRoot;
					if ((RelativeLayout) ViewUtils.findRequiredView(view, R.id.rlRoot) != null) {
						id = R.id.sort;
						final HorizontalGridView sort = (HorizontalGridView) ViewUtils.findRequiredView(view, R.id.sort);
						if (sort != null) {
							id = R.id.tvAttribute;
							if ((TextView) ViewUtils.findRequiredView(view, R.id.tvAttribute) != null) {
								id = R.id.tvLanguage;
								if ((TextView) ViewUtils.findRequiredView(view, R.id.tvLanguage) != null) {
									id = R.id.tvProgram;
									if ((TextView) ViewUtils.findRequiredView(view, R.id.tvProgram) != null) {
										id = R.id.tvSort;
										if ((TextView) ViewUtils.findRequiredView(view, R.id.tvSort) != null) {
											id = R.id.tvYear;
											if ((TextView) ViewUtils.findRequiredView(view, R.id.tvYear) != null) {
												id = R.id.year;
												final HorizontalGridView year = (HorizontalGridView) ViewUtils.findRequiredView(view, R.id.year);
												if (year != null) {
													this.binding = new FilterOptionBinding((RelativeLayout) view, attribute, language, program, sort, year);
													this.addView((RelativeLayout) view);
													// Row order: program, attribute, year, language, sort
													this.rows.clear();
													this.rows.add(new FilterRowHolder(0, this.binding.program));
													this.rows.add(new FilterRowHolder(1, this.binding.attribute));
													this.rows.add(new FilterRowHolder(2, this.binding.year));
													this.rows.add(new FilterRowHolder(3, this.binding.language));
													this.rows.add(new FilterRowHolder(4, this.binding.sort));
													// All grids share the 16 dp spacing, and each gets
													// its own ChildSelectedListener bound to its holder.
													final int spacing = this.getResources().getDimensionPixelSize(R.dimen.padding_16dp);
													for (int i = 0; i < this.rows.size(); ++i) {
														this.rows.get(i).gridView.setHorizontalSpacing(spacing);
														this.rows.get(i).gridView.setOnChildViewHolderSelectedListener(new ChildSelectedListener(this.rows.get(i)));
													}
													return;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	/**
	 * Sizes every grid to the space right of the program grid and fills all five rows from data,
	 * which must be non-null.
	 */
	public final void bindData() {
		// Retry until the view is attached to its horizontal grid
		if (this.getHorizontalView() == null) {
			AppLog.debug("AdvancedFilterOptionView initData");
			// Retries every 200 ms until the view has a HorizontalGridView parent; no row is
			// filled before then.
			this.postDelayed(new RefreshRunnable(), 200L);
		} else {
			final HorizontalGridView horizontalView = this.getHorizontalView();
			if (horizontalView != null) {
				// Example: a 1920 px parent grid with the program grid 240 px from its left edge
				// gives each row a width of 1680 px.
				final int leftOffset = this.getLeftOffset(this.binding.program);
				final int width = horizontalView.getWidth() - leftOffset;
				AppLog.debug("left x =  " + leftOffset + ", padding = " + horizontalView.getPaddingRight() + ", gridview width = " + width);
				for (int i = 0; i < this.rows.size(); ++i) {
					((RelativeLayout.LayoutParams) this.rows.get(i).gridView.getLayoutParams()).width = width;
				}
			}
			// Rows are filled by fixed index, matching the order set in the constructor.
			this.rows.get(0).setItems(this.data.programs);
			this.rows.get(1).setItems(this.data.attributes);
			this.rows.get(2).setItems(this.data.years);
			this.rows.get(3).setItems(this.data.languages);
			this.rows.get(4).setItems(this.data.sortOrders);
		}
	}

	/**
	 * Returns the parent only when it is a HorizontalGridView, as it is once this view is placed
	 * as a row item.
	 */
	private HorizontalGridView getHorizontalView() {
		final ViewParent parent = this.getParent();
		if (parent instanceof HorizontalGridView) {
			return (HorizontalGridView) parent;
		}
		return null;
	}

	/**
	 * Sums getLeft from the given view up through its parents until one has a HorizontalGridView
	 * parent. Example: program at 40 in its root at 0, in this view at 200 within the grid, gives
	 * 40 + 0 + 200 = 240. A view with no parent adds 0, not its own left.
	 */
	public final int getLeftOffset(final View view) {
		final ViewParent parent = view.getParent();
		if (parent == null) {
			return 0;
		}
		if (parent instanceof HorizontalGridView) {
			return view.getLeft();
		}
		return view.getLeft() + this.getLeftOffset((View) view.getParent());
	}

	@Override
	public void setSelected(final boolean selected) {
		// Only a true value acts; the bounds check keeps currentRow from reading past rows.
		if (selected) {
			AppLog.debug("AdvancedFilterOptionView setSelected " + selected);
			if (this.currentRow < this.rows.size()) {
				this.rows.get(this.currentRow).restoreSelection();
			}
		}
	}

}
