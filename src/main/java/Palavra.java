/*
 * Builds a word from Letra objects in the order they are added; retornaPalavra hands out the live
 * list, and the text form is the letters joined in that order.
 */
import br.ufsc.inf.leobr.cliente.Jogada;

import java.util.ArrayList;
import java.util.List;

public class Palavra implements Jogada {

  private List<Letra> letras = new ArrayList<Letra>();

  public void concatenarLetra(Letra letra) {
    letras.add(letra);
  }

  /**
   * Unselects each stored letter before dropping it, since the list holds the same Letra objects
   * the caller added.
   */
  public void limparPalavra() {
    for (Letra letra : letras) {
      letra.setSelecionada(false);
    }
    letras.clear();
  }

  public List<Letra> retornaPalavra() {
    return letras;
  }

  @Override
  public Palavra clone() {
    // The copy gets new Letra objects with the same positions and chars but selecionada back to
    // false, so changing or clearing the copy leaves the original's letters alone.
    Palavra palavra = new Palavra();
    for (Letra letra : letras) {
      palavra.concatenarLetra(new Letra(letra.getPosX(), letra.getPosY(), letra.toChar()));
    }
    return palavra;
  }

  @Override
  public String toString() {
    String pal = new String();
    for (Letra letra : letras) {
      pal = pal + letra.toChar();
    }
    return pal;
  }

}
