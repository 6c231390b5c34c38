package br.ufsc.inf.leobr.cliente;

/**
 * Stand-in for the multiplayer library's listener: the callbacks Proxy delivers, one at a time,
 * on its connection's thread.
 */
public interface OuvidorProxy {

    void iniciarNovaPartida(Integer posicao);

    void finalizarPartidaComErro(String message);

    void receberMensagem(String msg);

    void receberJogada(Jogada jogada);

    void tratarConexaoPerdida();

    void tratarPartidaNaoIniciada(String message);
}
